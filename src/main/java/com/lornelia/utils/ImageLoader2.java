/*
 * Wraps Glide to load images from URLs or drawable resources into ImageViews, with variants that
 * differ in placeholder, disk caching, cross-fade and bitmap transformation. Callers reach it
 * through a lazily created singleton; each method builds a fresh RequestOptions and hands the
 * request to Glide, which does the loading and caching. Two nested BitmapTransformation classes
 * draw the source into an ARGB_8888 bitmap, either with rounded corners or cropped to a centred
 * circle, reusing a pool bitmap of the right size when one is free.
 */
package com.lornelia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lornelia.phonepc.R;

import java.security.MessageDigest;

public class ImageLoader2 {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile ImageLoader2 instance = null;


    /**
     * The first null check skips locking once the instance exists; the second, under the class
     * lock, stops two threads that both saw null from each creating one.
     */
    public static ImageLoader2 getInstance() {
        if (instance == null) {
            synchronized (ImageLoader2.class) {
                if (instance == null) {
                    instance = new ImageLoader2();
                }
            }
        }
        return instance;
    }

    /**
     * Returns quietly when the context, the view or the url is missing. Any exception thrown while
     * the request is built or started is swallowed, so the view keeps whatever it showed before.
     * A failed load leaves the placeholder in place.
     */
    public void loadImage(final Context mContext, final ImageView imageView, String url) {
        if (mContext == null || imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // DiskCacheStrategy.ALL keeps both the original and the transformed data on disk;
            // dontAnimate shows the result without a transition.
            Glide
                .with(mContext)
                .load(url + "")
                .apply(new RequestOptions()
                        .placeholder(R.drawable.pictures_no)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate())
                .into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * Loads the url into a custom target that sets the drawable on the view itself instead of
     * handing the view to Glide, and restarts the request once on failure.
     */
    public void loadImageTarget(final Context mContext, final ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide
                .with(mContext)
                .load(url+"")
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .listener(new RequestListener<Drawable>() {
                    // Per-request flag that limits the restart to a single attempt.
                    private boolean retried;

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return handleException(e, model, target, isFirstResource);
                    }

                    @Override public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return handleResourceReady(resource, model, target, dataSource == DataSource.MEMORY_CACHE, isFirstResource);
                    }

                    /**
                     * 加载失败时重新发起请求
                     */
                    public boolean handleException(Exception e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On the first failure the same request is started again through its
                        // target; returning false leaves Glide's own failure handling in place, so
                        // the target is still told about the failure.
                        if (!retried && target != null&&target.getRequest() != null) {
                            retried = true;
                            target.getRequest().begin();
                        }
                        return false;
                    }

                    // Returning false lets Glide deliver the drawable to the target, whose
                    // onResourceReady sets it on the view.
                    public boolean handleResourceReady(Drawable resource, Object model, Target<Drawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, Transition glideAnimation) {
                        // The cast holds because the request's listener is typed for Drawable
                        // resources.
                        showDrawable((Drawable) resource, glideAnimation);

                    }
                    // The transition argument is not used, so the drawable appears without
                    // animation.
                    public void showDrawable(Drawable resource, Transition<? super Drawable> glideAnimation) {
                        imageView.setImageDrawable(resource);
                    }

                });
    }


    /**
     * With DiskCacheStrategy.NONE nothing from these loads is written to Glide's disk cache.
     */
    public void loadImageResource(Context mContext, final ImageView imageView, int resource){
        Glide
                .with(mContext)
                .load(resource)
                .apply(new RequestOptions()
                .placeholder(R.drawable.pictures_no)
                .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(imageView);
    }

    /**
     * Disk caching is off, so a load that misses the memory cache fetches the url again.
     */
    public void loadImageNoCache(Context mContext,final ImageView imageView, String imgUrl){
        if(TextUtils.isEmpty(imgUrl)){
            return;
        }
        Glide
                .with(mContext)
                .load(imgUrl+"")
                .apply(new RequestOptions()
                .placeholder(R.drawable.pictures_no)
                .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(imageView);

    }
    /**
     * The context comes from the view itself, so the view must not be null; the loading drawable
     * shows until the resource decodes.
     */
    public void loadResourceImage(ImageView imageView,int resourceId){
        Glide.with(imageView.getContext())
                .load(resourceId)
                .apply(new RequestOptions()
                .placeholder(R.drawable.loading))
                .into(imageView);
    }

    /**
     * Cross-fades from the placeholder to the loaded image instead of swapping it in at once.
     */
    public void loadImageCrossFade(ImageView imageView,String imgUrl){
        if(TextUtils.isEmpty(imgUrl)){
            return;
        }
        Glide.with(imageView.getContext())
                .load(imgUrl+"")
                .apply(new RequestOptions()
                .placeholder(R.drawable.pictures_no))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }
    public void loadRoundedResource(Context context,ImageView imageView,int resourceId){

        // The corner radius is the padding_10dip dimension converted to pixels for the current
        // screen density.
        int padding10DP = context.getResources().getDimensionPixelSize(R.dimen.padding_10dip);
        Glide.with(context)
                .load(resourceId)
                .apply(new RequestOptions()
                .placeholder(R.drawable.pictures_no)
                .transform(new RoundedCornerTransformation(imageView.getContext(),padding10DP)))
                .into(imageView);
    }

    /**
     * There is no empty-url check here; a null url becomes the text "null" through the + ""
     * concatenation and is handed to Glide.
     */
    public void loadRoundedImage(Context context,ImageView imageView,String imgUrl){
        int padding10DP = context.getResources().getDimensionPixelSize(R.dimen.padding_10dip);
        Glide
                .with(context)
                .load(imgUrl+"")
                .apply(new RequestOptions()
                .placeholder(R.drawable.pictures_no)
                .transform(new RoundedCornerTransformation(imageView.getContext(),padding10DP)))
                .into(imageView);
    }

    public void loadCircleImage(Context context,ImageView imageView,String imgUrl){
        Glide
                .with(context)
                .load(imgUrl+"")
                .apply(new RequestOptions()
                .placeholder(R.drawable.pictures_no)
                .transform(new CircleCropTransformation(context)))
                .into(imageView);
    }


    /**
     * Draws the source onto a square bitmap whose side is the shorter source edge, painting a
     * rounded rectangle filled by a clamped bitmap shader.
     */
    static class RoundedCornerTransformation extends BitmapTransformation  {

        private static float radius;
        public RoundedCornerTransformation(Context context) {
            // Default corner radius of 5 pixels.
            this(context, 5);
        }

        public RoundedCornerTransformation(Context context, int corner) {
            super();
            this.radius = corner;
        }

        public String getId() {
            return getClass().getName();
        }

        /**
         * The digest is only the class name, so all instances of this class produce the same cache
         * key.
         */
        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(getId().getBytes(CHARSET));
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return createRoundedBitmap(pool,toTransform);
        }

        private Bitmap createRoundedBitmap(BitmapPool pool, Bitmap source) {

            // A null source gives a null result; the pool is tried first so a free bitmap of the
            // right size is reused before a new one is allocated.
            if (source == null) return null;
            int size = Math.min(source.getWidth(), source.getHeight());
            // Example: a 300x200 source gives size 200, so the output is 200x200.
            Bitmap bitmap = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            // CLAMP repeats edge pixels beyond the source bounds, so the shader never tiles the
            // image.
            BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            RectF rectF = new RectF();
            rectF.top = 0;
            rectF.left = 0;
            rectF.bottom = source.getHeight();
            rectF.right = source.getWidth();
            canvas.drawRoundRect(rectF,radius,radius,paint);
            return bitmap;
        }
    }

    /**
     * Crops the centre square of the source and paints it as a circle on a square bitmap; the
     * context argument is not used.
     */
    static class CircleCropTransformation extends BitmapTransformation {
        public CircleCropTransformation(Context context) {
            super();
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return createCircleBitmap(pool,toTransform);
        }

        private Bitmap createCircleBitmap(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            int size = Math.min(source.getWidth(), source.getHeight());

            // The offsets centre the square: a 300x200 source gives size 200, x = 50 and y = 0, so
            // columns 50 to 249 are kept.
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

            // Reused from the pool when one is free, otherwise newly allocated.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);

            // Centre and radius are both half the side, so the circle touches all four edges: size
            // 200 gives centre (100,100) and radius 100.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        public String getId() {
            return getClass().getName();
        }

        /**
         * As with the rounded transformation, the key is only the class name, so all instances
         * share one cache key.
         */
        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(getId().getBytes(CHARSET));
        }
    }
}
