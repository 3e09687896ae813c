/*
 * Builds a banner page image: an ImageView stretched with FIT_XY to fill its bounds, showing the
 * stub drawable at first.
 */
package com.lornelia.utils;

import android.content.Context;
import android.widget.ImageView;

import com.lornelia.phonepc.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 广告轮播中的图片视图。
 */
public class ViewFactory {

    /** 一个铺满的 ImageView，图片由 UIL 按地址加载（先显示默认图）。 */
    public static ImageView getImageView(Context context, String imageUrl) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.icon_stub);
        // Universal Image Loader is asked only for a non-empty url, and only once its singleton is
        // initialized; otherwise the stub stays.
        if (imageUrl != null && !imageUrl.equals("") && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(imageUrl, imageView);
        }
        return imageView;
    }
}
