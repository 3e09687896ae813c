/*
 * Implements the a_2 loader interface with Glide: each of the four load methods starts from
 * Glide.with(c), loads uri with a RequestOptions size override and draws it into imageView. a()
 * returns true.
 */
package com.kf5.sdk.system.gallery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

public class GlideImageLoader implements com.chosen.album.a.a_2 {

    /**
     * The two placeholder overloads have identical bodies and use a square resizeX by resizeX
     * size, so editing only one makes them differ.
     */
    @Override
    public void a(Context c, int resizeX, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(c)
                .j()
                .load(uri)
                .apply(new RequestOptions().override(resizeX, resizeX).c(placeholder).m())
                .into(imageView);
    }

    @Override
    public void b(Context c, int resizeX, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(c)
                .j()
                .load(uri)
                .apply(new RequestOptions().override(resizeX, resizeX).c(placeholder).m())
                .into(imageView);
    }

    /**
     * The width-and-height overloads both use Priority.HIGH, but b adds the extra k() and o()
     * calls that a lacks.
     */
    @Override
    public void a(Context c, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.with(c)
                .load(uri)
                .apply(new RequestOptions().override(resizeX, resizeY).priority(Priority.HIGH))
                .into(imageView);
    }

    @Override
    public void b(Context c, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.with(c)
                .k()
                .load(uri)
                .apply(new RequestOptions().override(resizeX, resizeY).priority(Priority.HIGH).o())
                .into(imageView);
    }

    @Override
    public boolean a() {
        return true;
    }
}
