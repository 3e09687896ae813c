/*
 * Wraps Glide image loads into ImageViews for three kinds of host: an Activity, a support Fragment
 * and a plain Context. Each loader first checks the host, the view and the source, and quietly
 * returns if any is missing. It then builds RequestOptions with a placeholder, a disk-cache
 * strategy and, where needed, a size override and transformations, and hands the request to Glide
 * with the view or a target. Most loaders swallow every exception, so a failed call gives the
 * caller no signal. The nested RoundedCornersTransform redraws each bitmap with rounded corners
 * and adds its radius to Glide's disk-cache key, together with package bytes built from the static
 * fields at the end of the class.
 */
package com.lornelia.cloud.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.lornelia.cloud.R;
import com.sunmoon.log.Logger;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public class ImageLoadUtils {
    /**
     * Must stay declared above UTF8_CHARSET. Static fields initialise in text order, and this
     * non-final field would still be null when Charset.forName reads it, which makes forName throw
     * and class initialisation fail.
     */
    private static String CHARSET_NAME = "UTF-8";

    /**
     * Glide.with throws for a destroyed Activity, so finishing activities are turned away here and
     * any remaining failure is caught and dropped. A null or empty URL loads nothing and the view
     * keeps what it shows. DiskCacheStrategy.ALL keeps both the downloaded data and the decoded
     * result on disk.
     */
    public static void loadImage(Activity activity, ImageView iv, String url) {
        try {
            if (activity == null || activity.isFinishing() || iv == null) {
                return;
            }

            if (url == null || url.equals("")) {
                return;
            }

            com.bumptech.glide.Glide
                   .with(activity)
                   .load(url)
                   .apply(
                           new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.shape_default_placeholder)
                                   .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                   )
                   .into(iv);
        } catch (Exception e) {

        }
    }

    /**
     * The radius is in dp, and RoundedCornersTransform converts it to pixels with the system
     * display density.
     */
    public static void loadImageWithRadius(Activity activity, ImageView iv, String url, int radius) {
        try {
            if (activity == null || activity.isFinishing() || iv == null) {
                return;
            }

            if (url == null || url.equals("")) {
                return;
            }

            com.bumptech.glide.Glide
                   .with(activity)
                   .load(url)
                   .apply(
                           new com.bumptech.glide.request.RequestOptions()
                                   .transform(new RoundedCornersTransform(radius))
                                   .placeholder(R.drawable.shape_default_placeholder)
                                   .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                   )
                   .into(iv);
        } catch (Exception e) {

        }
    }

    /**
     * override fixes the decoded size at resW by resH, CenterCrop then fills that box, and the
     * corners are rounded last so they sit on the cropped edges. Reversing the two transforms
     * would round corners that the crop then cuts away.
     */
    public static void loadImageResized(Activity activity, ImageView iv, String url, int resW, int resH, int radius) {
        try {
            if (activity == null || activity.isFinishing() || iv == null) {
                return;
            }

            if (url == null || url.equals("")) {
                return;
            }


            com.bumptech.glide.Glide
                   .with(activity)
                   .load(url)
                   .apply(
                           new com.bumptech.glide.request.RequestOptions()
                                   .override(resW, resH)
                                   .transform(new com.bumptech.glide.load.MultiTransformation<Bitmap>(
                                           new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                                           new RoundedCornersTransform(radius)))
                                   .placeholder(R.drawable.shape_default_placeholder)
                                   .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                   )
                   .into(iv);
        } catch (Exception e) {

        }
    }

    /**
     * Same request as loadImageResized but with no placeholder drawable, so the view is blank
     * while the image loads.
     */
    public static void loadImageResizedNoPlaceholder(Activity activity, ImageView iv, String url, int resW, int resH, int radius) {
        try {
            if (activity == null || activity.isFinishing() || iv == null) {
                return;
            }

            if (url == null || url.equals("")) {
                return;
            }

            com.bumptech.glide.Glide
                   .with(activity)
                   .load(url)
                   .apply(
                           new com.bumptech.glide.request.RequestOptions()
                                   .override(resW, resH)
                                   .transform(new com.bumptech.glide.load.MultiTransformation<Bitmap>(
                                           new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                                           new RoundedCornersTransform(radius)))
                                   .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                   )
                   .into(iv);
        } catch (Exception e) {

        }
    }

    /**
     * Resource id 0 counts as no image and skips the load. Local resources use
     * DiskCacheStrategy.NONE, so no disk copy is written.
     */
    public static void loadResourceImage(Activity activity, ImageView iv, int resId) {
        try {
            if (activity == null || activity.isFinishing() || iv == null) {
                return;
            }
            if (resId == 0) {
                return;
            }
            com.bumptech.glide.Glide
                   .with(activity)
                   .load(Integer.valueOf(resId))
                   .apply(
                           new com.bumptech.glide.request.RequestOptions()
                                   .placeholder(R.drawable.shape_default_placeholder)
                                   .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                   )
                   .into(iv);
        } catch (Exception e) {

        }
    }

    /**
     * The path is wrapped in a File so Glide reads local storage, and like the other local sources
     * it bypasses the disk cache.
     */
    public static void loadFileImage(Activity activity, ImageView iv, String path) {
        try {
            if (activity == null || activity.isFinishing() || iv == null) {
                return;
            }

            if (path == null || path.equals("")) {
                return;
            }
            com.bumptech.glide.Glide
                   .with(activity)
                   .load(new File(path))
                   .apply(
                           new com.bumptech.glide.request.RequestOptions()
                                   .placeholder(R.drawable.shape_default_placeholder)
                                   .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                   )
                   .into(iv);
        } catch (Exception e) {

        }
    }


    public static void loadResourceImageWithRadius(Activity activity, ImageView iv, int resId, int radius) {
        try {
            if (activity == null || activity.isFinishing() || iv == null) {
                return;
            }
            if (resId == 0) {
                return;
            }
            com.bumptech.glide.Glide
                   .with(activity)
                   .load(Integer.valueOf(resId))
                   .apply(
                           new com.bumptech.glide.request.RequestOptions()
                                   .transform(new RoundedCornersTransform(radius))
                                   .placeholder(R.drawable.shape_default_placeholder)
                                   .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                   )
                   .into(iv);
        } catch (Exception e) {

        }
    }

    /**
     * circleCrop crops the image to a circle that matches the round placeholder. Unlike the other
     * URL loaders this one writes nothing to disk, so a URL not held in Glide's memory cache is
     * downloaded again.
     */
    public static void loadCircleImage(Activity activity, ImageView iv, String url) {
        try {
            if (activity == null || activity.isFinishing() || iv == null) {
                return;
            }

            if (url == null || url.equals("")) {
                return;
            }

            com.bumptech.glide.Glide
                   .with(activity)
                   .load(url)
                   .apply(
                           new com.bumptech.glide.request.RequestOptions()
                                   .circleCrop()
                                   .placeholder(R.drawable.shape_default_circle_placeholder)
                                   .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                   )
                   .into(iv);
        } catch (Exception e) {

        }
    }


    /**
     * Glide.with(fragment) fails for a fragment with no activity, so that case is skipped. Unlike
     * the other Fragment overloads, a finishing activity does not stop the load here.
     * TextUtils.isEmpty covers both null and empty URLs.
     */
    public static void loadImage(Fragment fragment, ImageView iv, String url) {
        try {
            if (fragment == null || iv == null) {
                return;
            }

            if (TextUtils.isEmpty(url) || fragment.getActivity() == null) {
                return;
            }
            com.bumptech.glide.Glide
                   .with(fragment)
                   .load(url)
                   .apply(
                           new com.bumptech.glide.request.RequestOptions()
                                   .placeholder(R.drawable.shape_default_placeholder)
                                   .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                   )
                   .into(iv);
        } catch (Exception e) {

        }
    }

    /**
     * Binding through the fragment ties the request to that fragment's lifecycle. The activity
     * check below stops loads for a detached fragment or one whose activity is finishing.
     */
    public static void loadImageWithRadius(Fragment fragment, ImageView iv, String url, int radius) {
        try {
            if (fragment == null || iv == null) {
                return;
            }

            if (url == null || url.equals("")) {
                return;
            }

            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }

            com.bumptech.glide.Glide
                   .with(fragment)
                   .load(url)
                   .apply(
                           new com.bumptech.glide.request.RequestOptions()
                                   .transform(new RoundedCornersTransform(radius))
                                   .placeholder(R.drawable.shape_default_placeholder)
                                   .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                   )
                   .into(iv);
        } catch (Exception e) {

        }
    }

    public static void loadResourceImage(Fragment fragment, ImageView iv, int resId) {
        try {
            if (fragment == null || iv == null) {
                return;
            }
            if (resId == 0) {
                return;
            }
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            com.bumptech.glide.Glide
                   .with(fragment)
                   .load(Integer.valueOf(resId))
                   .apply(
                           new com.bumptech.glide.request.RequestOptions()
                                   .placeholder(R.drawable.shape_default_placeholder)
                                   .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                   )
                   .into(iv);
        } catch (Exception e) {

        }
    }

    public static void loadResourceImageWithRadius(Fragment fragment, ImageView iv, int resId, int radius) {
        try {
            if (fragment == null || iv == null) {
                return;
            }
            if (resId == 0) {
                return;
            }
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            com.bumptech.glide.Glide
                   .with(fragment)
                   .load(Integer.valueOf(resId))
                   .apply(
                           new com.bumptech.glide.request.RequestOptions()
                                   .transform(new RoundedCornersTransform(radius))
                                   .placeholder(R.drawable.shape_default_placeholder)
                                   .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                   )
                   .into(iv);
        } catch (Exception e) {

        }
    }


    public static void loadFileImage(Fragment fragment, ImageView iv, String path) {
        try {
            if (fragment == null || iv == null) {
                return;
            }

            if (path == null || path.equals("")) {
                return;
            }

            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }

            com.bumptech.glide.Glide
                   .with(fragment)
                   .load(new File(path))
                   .apply(
                           new com.bumptech.glide.request.RequestOptions()
                                   .placeholder(R.drawable.shape_default_placeholder)
                                   .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                   )
                   .into(iv);
        } catch (Exception e) {

        }
    }

    public static void loadCircleImage(Fragment fragment, ImageView iv, String url) {
        try {
            if (fragment == null || iv == null) {
                return;
            }

            if (url == null || url.equals("")) {
                return;
            }

            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }

            com.bumptech.glide.Glide
                   .with(fragment)
                   .load(url)
                   .apply(
                           new com.bumptech.glide.request.RequestOptions()
                                   .circleCrop()
                                   .placeholder(R.drawable.shape_default_circle_placeholder)
                                   .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                   )
                   .into(iv);
        } catch (Exception e) {

        }
    }

    /**
     * With a plain Context, Glide binds the request to the Activity if the context is one, and
     * otherwise to the application. No finishing check is made here.
     */
    public static void loadImage(Context context, ImageView iv, String url) {
        try {
            if (context == null || iv == null) {
                return;
            }

            if (url == null || url.equals("")) {
                return;
            }

            com.bumptech.glide.Glide
                   .with(context)
                   .load(url)
                   .apply(
                           new com.bumptech.glide.request.RequestOptions()
                                   .placeholder(R.drawable.shape_default_placeholder)
                                   .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                   )
                   .into(iv);
        } catch (Exception e) {

        }
    }

    /**
     * Logs the exception message under the tag "sam" instead of dropping it.
     */
    public static void loadImageWithRadius(Context context, ImageView iv, String url, int radius) {
        try {
            if (context == null || iv == null) {
                return;
            }

            if (TextUtils.isEmpty(url)) {
                return;
            }

            com.bumptech.glide.Glide
                   .with(context)
                   .load(url)
                   .apply(
                           new com.bumptech.glide.request.RequestOptions()
                                   .transform(new RoundedCornersTransform(radius))
                                   .placeholder(R.drawable.shape_default_placeholder)
                                   .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                   )
                   .into(iv);
        } catch (Exception e) {
            Log.i("sam", "loadimg:" + e.getMessage());
        }
    }

    /**
     * Unlike the other resource loaders it sets no placeholder, so the view is blank until the
     * resource is decoded.
     */
    public static void loadResourceImage(Context context, ImageView iv, int resId) {
        try {
            if (context == null || iv == null) {
                return;
            }
            if (resId == 0) {
                return;
            }
            com.bumptech.glide.Glide
                   .with(context)
                   .load(Integer.valueOf(resId))
                   .apply(
                           new com.bumptech.glide.request.RequestOptions()
                                   .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                   )
                   .into(iv);
        } catch (Exception e) {

        }
    }


    public static void loadFileImage(Context context, ImageView iv, String path) {
        try {
            if (context == null || iv == null) {
                return;
            }

            if (path == null || path.equals("")) {
                return;
            }
            com.bumptech.glide.Glide
                   .with(context)
                   .load(new File(path))
                   .apply(
                           new com.bumptech.glide.request.RequestOptions()
                                   .placeholder(R.drawable.shape_default_placeholder)
                                   .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                   )
                   .into(iv);
        } catch (Exception e) {

        }
    }


    /**
     * Loads into a SimpleTarget instead of the view, so the drawable is decoded at its original
     * size, no placeholder is shown, and onResourceReady sets the result on the view. The
     * anonymous target captures iv.
     */
    public static void loadDrawableInto(Context context, final ImageView iv, String url) {
        try {
            if (context == null || iv == null) {
                return;
            }

            if (url == null || url.equals("")) {
                return;
            }

            com.bumptech.glide.Glide
                   .with(context)
                   .load(url)
                   .apply(
                           new com.bumptech.glide.request.RequestOptions()
                                   .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                   )
                   .into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                       @Override
                       public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                           iv.setImageDrawable(resource);
                       }
                   });
        } catch (Exception e) {

        }
    }

    /**
     * Builds exactly the same request as loadDrawableInto.
     */
    public static void loadDrawableIntoSafely(Context context, final ImageView iv, String url) {
        try {
            if (context == null || iv == null) {
                return;
            }

            if (url == null || url.equals("")) {
                return;
            }

            com.bumptech.glide.Glide
                   .with(context)
                   .load(url)
                   .apply(
                           new com.bumptech.glide.request.RequestOptions()
                                   .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                   )
                   .into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                       @Override
                       public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                           iv.setImageDrawable(resource);
                       }
                   });
        } catch (Exception e) {

        }
    }

    /**
     * Same request as the Activity overload of loadImage but without the try block, so an
     * exception from Glide, for example for a destroyed activity, reaches the caller.
     */
    public static void loadImageDirect(Activity activity, ImageView iv, String url) {

        if (activity == null || activity.isFinishing() || iv == null) {
            return;
        }
        if (url == null || url.equals("")) {
            return;
        }
        com.bumptech.glide.Glide
               .with(activity)
               .load(url)
               .apply(
                       new com.bumptech.glide.request.RequestOptions()
                               .placeholder(R.drawable.shape_default_placeholder)
                               .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
               )
               .into(iv);

    }

    /**
     * Fetches and decodes the URL at width by height into Glide's caches without a view, so a
     * later load of the same URL and size can be served from them. Neither context nor url is
     * checked first, and any failure is dropped.
     */
    public static void preloadImage(Context context, String url, int width, int height) {
        try {
            com.bumptech.glide.Glide
                   .with(context)
                   .load(url)
                   .preload(width, height);
        } catch (Exception e) {
        }
    }

    /**
     * The caller's target receives the drawable. Nothing is null-checked and a failure is dropped.
     */
    public static void loadImageToTarget(Context context, String url, com.bumptech.glide.request.target.SimpleTarget<Drawable> target) {
        try {
            com.bumptech.glide.Glide
                   .with(context)
                   .load(url)
                   .apply(
                           new com.bumptech.glide.request.RequestOptions()
                                   .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                   )
                   .into(target);
        } catch (Exception e) {

        }
    }

    /**
     * asBitmap makes Glide decode to a Bitmap to match the target type, and exceptions are logged
     * under the tag "cz_tag" rather than dropped.
     */
    public static void loadBitmapToTarget(Context context, String url, com.bumptech.glide.request.target.Target<Bitmap> target) {
        try {
            com.bumptech.glide.Glide
                   .with(context)
                   .asBitmap()
                   .load(url)
                   .apply(
                           new com.bumptech.glide.request.RequestOptions()
                                   .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                   )
                   .into(target);
        } catch (Exception e) {
            Logger.error("cz_tag", e.getMessage());
        }
    }

    public static class RoundedCornersTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
        /**
         * Corner radius in pixels, set once in the constructor.
         */
        private float radius = 0f;
        public RoundedCornersTransform() {
            // Defaults to a 5 dp radius.
            this(5);
        }

        public RoundedCornersTransform(int dp) {
            // Converts dp to pixels with the system display density, so on a 3.0 density screen 5
            // dp gives a 15 px radius.
            this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
        }

        /**
         * Ignores outWidth and outHeight, so the result keeps the size of the incoming bitmap and
         * any resizing must come from transforms applied before it.
         */
        @Override
        protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return roundBitmap(pool, toTransform);
        }

        private Bitmap roundBitmap(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap in) {
            if (in == null) {
                return null;
            }
            // Reuses a pooled bitmap of the input size. ARGB_8888 gives the alpha channel that the
            // transparent corners need.
            Bitmap out = pool.get(in.getWidth(), in.getHeight(), Bitmap.Config.ARGB_8888);
            if (out == null) {
                out = Bitmap.createBitmap(in.getWidth(), in.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(out);
            Paint paint = new Paint();
            // The shader paints source pixels only inside the rounded rectangle. Pixels outside it
            // keep out's initial content, which is transparent for a bitmap from pool.get or
            // createBitmap, so the corners come out transparent.
            paint.setShader(new BitmapShader(in, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            canvas.drawRoundRect(new RectF(0, 0, in.getWidth(), in.getHeight()), radius, radius,
                    paint);
            return out;


        }

        /**
         * The radius bytes keep images rounded at different radii apart in the cache. At density
         * 3.0, 5 dp and 10 dp give 15f and 30f, which ByteBuffer writes as four big-endian float
         * bytes.
         */
        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The fixed package-name bytes and the radius are fed into the digest.
            messageDigest.update(APP_PACKAGE_BYTES);
            messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
        }
    }

    private static final String APP_PACKAGE = "com.lornelia.cloud";
    private static Charset UTF8_CHARSET = Charset.forName(CHARSET_NAME);
    /**
     * Package-name bytes that start every rounded-corner disk-cache key, computed once when the
     * class initialises.
     */
    private static final byte[] APP_PACKAGE_BYTES = APP_PACKAGE.getBytes(UTF8_CHARSET);
}
