/*
 * Decodes drawable resources into downscaled RGB_565 bitmaps, retrying with a larger sample size
 * when a decode throws or runs out of memory. Callers get the shared instance from getInstence.
 * They then either pass their own BitmapFactory.Options, let the loader use a sample size of 2, or
 * give a target width and height that getOptions turns into a power-of-two sample size through
 * calcuSampleSize.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.Util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {
    private static BitmapLoader mLoader = null;

    private BitmapLoader() {

    }

    /**
     * Creates the single instance on the first call; there is no locking around the creation.
     */
    public static BitmapLoader getInstence() {
        if (mLoader == null) {
            mLoader = new BitmapLoader();
        }
        return mLoader;
    }

    public Bitmap decodeBitmapResource(Resources res, int resourcesId, BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        // With no caller options it decodes at half width and height, and after an exception or
        // OutOfMemoryError it tries once more at a quarter.
        if (opts == null) {
            try {
                bitmap = BitmapFactory.decodeResource(res, resourcesId, getOptions(2));
            } catch (Exception | OutOfMemoryError e) {
                bitmap = BitmapFactory.decodeResource(res, resourcesId, getOptions(4));
            }
        } else {
            try {
                bitmap = BitmapFactory.decodeResource(res, resourcesId, opts);
            } catch (Exception | OutOfMemoryError e) {
                try {
                    opts.inJustDecodeBounds = true;
                    // Doubling inSampleSize changes the caller's own options object, so the
                    // coarser sampling stays in it after this call returns.
                    opts.inSampleSize *= 2;
                    opts.inJustDecodeBounds = false;
                    BitmapFactory.decodeResource(res, resourcesId, opts);
                } catch (Exception e1) {

                    decodeBitmapResource(res, resourcesId, opts);
                }

                bitmap = BitmapFactory.decodeResource(res, resourcesId, opts);
            }
        }
        return bitmap;
    }

    public Bitmap decodeBitmapResource(Resources res, int resourcesId, int reqwidth, int reqheight) {
        Bitmap bitmap = null;

        if (reqwidth < 0 || reqheight < 0) {
            throw new IllegalArgumentException("reqWidth or reqHeight can't be 0");
        }
        BitmapFactory.Options opts = getOptions(reqwidth, reqheight);
        try {
            bitmap = BitmapFactory.decodeResource(res, resourcesId, opts);
        } catch (Exception e) {
            try {
                opts.inJustDecodeBounds = true;
                opts.inSampleSize *= 2;
                opts.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeResource(res, resourcesId, opts);
            } catch (Exception e1) {
                decodeBitmapResource(res, resourcesId, reqwidth / 2, reqheight / 2);
                bitmap = BitmapFactory.decodeResource(res, resourcesId, opts);
            }
        }
        return bitmap;
    }

    /**
     * Builds decode options for the given sample size, where n shrinks each side by n; negative
     * values fall back to 2, and RGB_565 stores two bytes per pixel instead of the four of
     * ARGB_8888.
     */
    public BitmapFactory.Options getOptions(int samplesize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();

        if (samplesize < 0) {
            samplesize = 2;
        }
        opts.inJustDecodeBounds = true;
        opts.inSampleSize = samplesize;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;

        opts.inJustDecodeBounds = false;
        return opts;
    }

    public BitmapFactory.Options getOptions(int reqwidth, int reqheight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();

        if (reqwidth < 0 || reqheight < 0) {
            throw new IllegalArgumentException("reqWidth or reqHeight can't be 0");
        }
        opts.inJustDecodeBounds = true;
        opts.inSampleSize = calcuSampleSize(opts, reqwidth, reqheight);
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;

        opts.inJustDecodeBounds = false;
        return opts;
    }

    /**
     * Reads the image size held in opts and doubles the sample size while half of each side,
     * divided by it, still reaches the request. For a 2000x1000 image and a 400x300 request the
     * halves are 1000x500; sample 2 gives 500x250, which misses 300, so 2 is returned. Any image
     * larger than the request gets at least 2.
     */
    private int calcuSampleSize(BitmapFactory.Options opts, int reqwidth, int reqheight) {
        final int reqWidth = opts.outWidth;
        final int reqHeight = opts.outHeight;
        int sampleSize = 1;

        if (reqHeight > reqheight || reqWidth > reqwidth) {
            final int halfHeight = reqHeight / 2;
            final int halfWidth = reqWidth / 2;
            while(halfWidth / sampleSize >= reqwidth && halfHeight / sampleSize >= reqheight) {
                sampleSize *= 2;
            }
            if (sampleSize == 1) {
                sampleSize = 2;
            }
        }
        return sampleSize;
    }
}
