/*
 * Filter subclass tied to the GIF type: a() reports a set holding only b_2.GIF. a(Context, Item)
 * returns either null or an error object built from code 1 and the kf5_error_gif text. The three
 * limits are fixed at construction.
 */
package com.kf5.sdk.system.gallery;

import android.content.Context;
import android.graphics.Point;

import com.chosen.album.internal.entity.Item;
import com.kf5.sdk.R;

import java.util.HashSet;
import java.util.Set;

class GifSizeFilter extends com.chosen.album.b.a_2{

    private int maxWidth;
    private int maxHeight;
    private int maxSize;

    GifSizeFilter(int maxWidth, int maxHeight, int maxSize) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.maxSize = maxSize;
    }

    @Override
    public Set<com.chosen.album.b_2> a() {
        return new HashSet<com.chosen.album.b_2>() {{
            add(com.chosen.album.b_2.GIF);
        }};
    }

    @Override
    public com.chosen.album.internal.entity.b_2 a(Context context, Item item) {
        // Items for which the inherited b(context, item) is false return null at once, before any
        // size is read.
        if (!b(context, item)) {
            return null;
        }

        Point size = com.chosen.album.internal.a.d_2.b(context.getContentResolver(), item.a());
        // Null when the width reaches maxWidth, the height reaches maxHeight and item.f is at most
        // maxSize. With 320, 320 and 5242880, a 400 by 400 item whose f is 1000 gives null, while
        // a 100 by 100 item gives the error object.
        if (size.x >= maxWidth && size.y >= maxHeight && item.f <= maxSize) {
            return null;
        }
        return new com.chosen.album.internal.entity.b_2(1, context.getString(R.string.kf5_error_gif, maxWidth,
                String.valueOf(com.chosen.album.internal.a.d_2.a(maxSize))));
    }
}
