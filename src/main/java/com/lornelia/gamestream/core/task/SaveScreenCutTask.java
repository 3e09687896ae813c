/*
 * Turns a captured Image into a PNG in a DLPicture folder under public DCIM on a background thread
 * and reports the result through OnSaveScreenCutTaskLister. onPreExecute announces the start.
 * doInBackground copies the first plane into a Bitmap, crops off row padding and writes the file;
 * if the context is still alive, it starts a media scan. Failures in doInBackground are reported
 * with a null bitmap. The scan result is reported from onScanCompleted with the bitmap kept in
 * mBitmap.
 */
package com.lornelia.gamestream.core.task;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.Image;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.utils.GSLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * @Description: 保存截屏任务
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class SaveScreenCutTask extends AsyncTask<Image, Void, Bitmap> implements MediaScannerConnection.OnScanCompletedListener {

    private WeakReference<Context> mContextWeakReference;
    private OnSaveScreenCutTaskLister mListener;
    /**
     * Set just before the scan starts and again in onPostExecute; onScanCompleted hands it to the
     * listener.
     */
    private Bitmap mBitmap;

    public SaveScreenCutTask(Context context, OnSaveScreenCutTaskLister listener) {
        mContextWeakReference = new WeakReference<>(context);
        mListener = listener;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mListener != null) {
            mListener.onStartSave();
        }
    }

    @Override
    protected Bitmap doInBackground(Image... params) {
        // mBitmap is assigned only when the media scan is started, so every failure callback sent
        // from doInBackground passes null for the bitmap.
        if (params == null || params.length < 1 || params[0] == null) {
            if (mListener != null) {
                mListener.onSavePic(false, null, null, mBitmap);
            }
            return null;
        }

        Bitmap bitmap;
        File fileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "DLPicture");
        // mkdirs also returns false when the folder already exists, so the logged value alone does
        // not show an error.
        boolean isMkDirs = fileDir.mkdirs();
        GSLog.info("SaveScreenCutTask isMkDirs: " + isMkDirs);
        Image image = params[0];
        int width = image.getWidth();
        int height = image.getHeight();
        final Image.Plane[] planes = image.getPlanes();
        final ByteBuffer buffer = planes[0].getBuffer();
        //每个像素间的间距
        int pixelStride = planes[0].getPixelStride();
        //总的间距
        int rowStride = planes[0].getRowStride();
        // Rows can be padded past the visible width. With width 1080, pixel stride 4 and row
        // stride 4352, padding is 4352 - 4320 = 32 bytes. The first bitmap is then 1080 + 8 = 1088
        // pixels wide so the buffer fills it row by row, and the next step crops it back to 1080.
        int rowPadding = rowStride - pixelStride * width;
        bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
        // The Image is closed once its pixels are in the bitmap; it is not used after this.
        image.close();
        File imageFile = null;
        if (bitmap != null) {
            try {
                // The name depends only on CommonUtils.getDate(), so an existing file with that
                // name is reused and overwritten.
                imageFile = new File(fileDir, "DLPicture_" + CommonUtils.getDate() + ".png");
                if (!imageFile.exists()) {
                    boolean isCreateNewFile = imageFile.createNewFile();
                    GSLog.info("SaveScreenCutTask isCreateNewFile: " + isCreateNewFile);
                }
                FileOutputStream fos = new FileOutputStream(imageFile);
                // The finally closes the stream even when compress or flush throws; that
                // IOException then reports failure and returns null.
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
            } catch (IOException e) {
                imageFile = null;
                if (mListener != null) {
                    mListener.onSavePic(false, null, null, mBitmap);
                }
                return null;
            }
        }

        Context context = mContextWeakReference.get();
        // If the context was collected, the PNG stays on disk, failure is reported and the bitmap
        // is still returned.
        if (context == null || imageFile == null) {
            if (mListener != null) {
                mListener.onSavePic(false, null, null, mBitmap);
            }
        } else {
            // Stored before scanFile so that onScanCompleted has the bitmap even if it runs before
            // onPostExecute.
            mBitmap = bitmap;
            MediaScannerConnection.scanFile(context, new String[]{imageFile.toString()}, null, this);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        mBitmap = bitmap;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (uri != null && !TextUtils.isEmpty(path)) {
            if (mListener != null) {
                mListener.onSavePic(true, path, uri, mBitmap);
            }
        } else {
            if (mListener != null) {
                // Here the scanner's path and Uri are passed on as given, unlike the failure calls
                // in doInBackground.
                mListener.onSavePic(false, path, uri, mBitmap);
            }
        }
    }

    public interface OnSaveScreenCutTaskLister {
        /**
         * 保存图片callback方法
         *
         * @param isSucceed 是否成功
         * @param path      保存的文件路径
         * @param uri       保存到相册的地址
         * @param bitmap    保存的图片
         */
        void onSavePic(boolean isSucceed, String path, Uri uri, Bitmap bitmap);

        /**
         * 开始保存图片回调
         */
        void onStartSave();
    }

}
