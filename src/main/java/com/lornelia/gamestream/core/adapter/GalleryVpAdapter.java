/*
 * Each page is a fresh ImageView filled from the URL at that position; the view itself is the
 * page's key, and a tap on any page calls the optional listener.
 */
package com.lornelia.gamestream.core.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornelia.gamestream.core.loader.DLImageLoader;

import java.util.List;

/**
 * 图片浏览的分页：每页一张网络图片，轻点一下回调 onTap。
 */
public class GalleryVpAdapter extends PagerAdapter {

    public interface OnTapListener {
        void onTap();
    }

    private final List<String> mImageList;
    private final OnTapListener mOnTapListener;

    public GalleryVpAdapter(List<String> imageList, OnTapListener onTapListener) {
        mImageList = imageList;
        mOnTapListener = onTapListener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mImageList == null ? 0 : mImageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the ImageView itself as the page object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is built for each page and discarded in destroyItem; views are not reused.
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, in which case taps do nothing.
                if (mOnTapListener != null) {
                    mOnTapListener.onTap();
                }
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The list is held by reference; if the caller changes it, notifyDataSetChanged must be
        // called before the pager asks for pages again.
        DLImageLoader.getInstance().displayImage(imageView, mImageList.get(position));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added.
        container.removeView((View) object);
    }
}
