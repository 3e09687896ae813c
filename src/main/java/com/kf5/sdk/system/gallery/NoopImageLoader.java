/*
 * Implements the same a_2 loader interface as GlideImageLoader, but every load method has an empty
 * body, so nothing is drawn into the given ImageView; a() still returns true.
 */
package com.kf5.sdk.system.gallery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public class NoopImageLoader implements com.chosen.album.a.a_2{

    @Override
    public void a(Context context, int i, Drawable placeholder, ImageView imageView, Uri uri) {

    }

    @Override
    public void b(Context context, int i, Drawable placeholder, ImageView imageView, Uri uri) {

    }

    @Override
    public void a(Context context, int i, int i1, ImageView imageView, Uri uri) {

    }

    @Override
    public void b(Context context, int i, int i1, ImageView imageView, Uri uri) {

    }

    @Override
    public boolean a() {
        return true;
    }
}
