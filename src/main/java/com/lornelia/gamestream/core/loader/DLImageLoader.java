/*
 * Singleton wrapper over Glide that loads images as bitmaps, either into a fixed-size off-screen
 * target or straight into an ImageView. It also decodes drawable resources in two BitmapFactory
 * passes. Both Glide paths attach a CallbackListener, which forwards success or failure to an
 * optional IDLImageCallback and then lets Glide finish the request normally. calculateInSampleSize
 * picks the power-of-two shrink factor used by the resource decode.
 */
package com.lornelia.gamestream.core.loader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * 图片加载（网络图片经 Glide 加载并缓存；本地资源按目标尺寸采样解码）。
 */
public class DLImageLoader {

    /**
     * Volatile, so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile DLImageLoader sInstance;

    private DLImageLoader() {
    }

    public static DLImageLoader getInstance() {
        if (sInstance == null) {
            synchronized (DLImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new DLImageLoader();
                }
            }
        }
        return sInstance;
    }

    /**
     * 加载为 Bitmap，不显示到控件。
     *
     * @param width  目标宽度，不大于 0 时按原图尺寸
     * @param height 目标高度，不大于 0 时按原图尺寸
     */
    public void loadAsBitmap(Context context, final String url, int width, int height, final IDLImageCallback callback) {
        int w = width > 0 ? width : Target.SIZE_ORIGINAL;
        int h = height > 0 ? height : Target.SIZE_ORIGINAL;
        // The application context ties the request to the app's lifetime rather than a screen's,
        // so it is not cancelled when the calling screen goes away.
        Glide.with(context.getApplicationContext())
                .asBitmap()
                .load(url)
                .listener(new CallbackListener(url, callback))
                .into(new SimpleTarget<Bitmap>(w, h) {
                    // Nothing happens here. The bitmap reaches the caller through
                    // CallbackListener.onResourceReady, which Glide calls before this target.
                    @Override
                    public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // 结果已由 CallbackListener 交给回调
                    }
                });
    }

    /**
     * 加载并显示到 imageView。
     */
    public void displayImage(ImageView imageView, String url) {
        displayImage(imageView, url, null);
    }

    /**
     * 加载并显示到 imageView，结果交给 callback（可为 null）。
     */
    public void displayImage(ImageView imageView, String url, IDLImageCallback callback) {
        // Scoping the request to the view's host makes it stop along with that screen.
        Glide.with(imageView)
                .asBitmap()
                .load(url)
                .listener(new CallbackListener(url, callback))
                .into(imageView);
    }

    /**
     * 按目标尺寸采样解码资源图片，避免大图占用过多内存。
     *
     * @param reqWidth  目标宽度，不大于 0 时不采样
     * @param reqHeight 目标高度，不大于 0 时不采样
     */
    public Bitmap decodeBitmapImageFromResouce(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the bounds into outWidth and outHeight, without allocating
        // pixels. The second pass decodes for real using the computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * 不小于目标尺寸的最大 2 的幂采样率。例如 1000x800 解码到 240x200：采样率 4（250x200）。
     */
    static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        int height = options.outHeight;
        int width = options.outWidth;
        // Example: a 2048x1536 image for a 100x100 target doubles through 1, 2, 4 and 8. It stops
        // when 1536/2/8 = 96 falls below 100, so it returns 8 for a 256x192 bitmap. An image no
        // larger than the target keeps 1.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 把 Glide 的结果转给 IDLImageCallback
     */
    private static class CallbackListener implements RequestListener<Bitmap> {
        private final String url;
        private final IDLImageCallback callback;

        CallbackListener(String url, IDLImageCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            if (callback != null) {
                // The exception parameter is nullable, so a fallback exception naming the url is
                // built; onFail therefore always gets a non-null argument.
                callback.onFail(e != null ? e : new Exception("load image failed: " + url));
            }
            // Returning false lets Glide continue its own handling, such as an error placeholder
            // or delivery to the target.
            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            if (callback != null) {
                callback.onSuccess(url, resource);
                callback.onSuccess();
            }
            return false;
        }
    }
}
