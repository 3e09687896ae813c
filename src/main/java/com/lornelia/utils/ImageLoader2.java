package com.lornelia.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lornelia.phonepc.R;

/**
 * Singleton wrapper around Glide. Each method builds a new request per call, so the instance
 * itself holds no state.
 */
public class ImageLoader2 {

    private static volatile ImageLoader2 instance = null;


    /**
     * Double-checked locking. The volatile field keeps another thread from seeing a partly built
     * instance.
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
}
