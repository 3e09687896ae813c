/*
 * Frees the pixel memory of the bitmap shown by an ImageView: it clears the view's image, then
 * passes the view's drawable on to rceycleBitmap, which recycles the bitmap unless it is null or
 * already recycled.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.Util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 *
 * Describe: imageView 的 Bitmap 回收
 */

public class ImgRecycleUtil {
    public static void recycleImageViewBitMap(ImageView image) {
        if (image != null) {
            image.setImageBitmap(null);
            BitmapDrawable bd = (BitmapDrawable) image.getDrawable();
            rceycleBitmapDrawable(bd);
        }
    }

    private static void rceycleBitmapDrawable(BitmapDrawable bd) {
        if (bd != null) {
            Bitmap bit = bd.getBitmap();
            rceycleBitmap(bit);
        }
    }

    private static void rceycleBitmap(Bitmap bit) {
        if (bit != null) {
            // The isRecycled check keeps a bitmap from being recycled twice.
            if (!bit.isRecycled()) {
                bit.recycle();
            }
        }
    }
}
