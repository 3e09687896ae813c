/*
 * Passes any path object to ImageLoader2's loadImage as its toString() text, or as null when the
 * path is null.
 */
package com.lornelia.widget.banner.loader;

import android.content.Context;
import android.widget.ImageView;

import com.lornelia.utils.ImageLoader2;

/**
 * 轮播图片的加载：按地址交给 ImageLoader2（Glide）。
 */
public class BannerImageLoader {
    public void displayImage(Context context, Object path, ImageView imageView) {
        ImageLoader2.getInstance().loadImage(context, imageView, path == null ? null : path.toString());
    }
}
