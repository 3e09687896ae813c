package com.lornelia.gamestream.core.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornelia.gamestream.core.loader.DLImageLoader;

import java.util.ArrayList;

/**
 * 图片浏览的页面：每页一张按网址加载的图片，点一下图片回调 onTap（切换标题栏和系统栏）。
 */
public class GalleryVpAdapter extends PagerAdapter {

    private final ArrayList<String> mImageList;
    private final OnTapListener mOnTapListener;

    public GalleryVpAdapter(ArrayList<String> imageList, OnTapListener listener) {
        mImageList = imageList;
        mOnTapListener = listener;
    }

    @Override
    public int getCount() {
        return mImageList == null ? 0 : mImageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTapListener != null) {
                    mOnTapListener.onTap();
                }
            }
        });
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        DLImageLoader.getInstance().displayImage(imageView, mImageList.get(position));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface OnTapListener {
        void onTap();
    }
}
