/*
 * Writes the bitmap given at construction as a JPEG into a DLPicture folder under the public DCIM
 * directory on a background thread, then asks the media scanner to index it. Failures reach
 * OnDownloadImageListener straight from doInBackground. Success is reported later from
 * onScanCompleted, once the scanner returns a path and Uri. If the weakly held context has been
 * collected, no file is written and failure is reported.
 */
package com.lornelia.gamestream.core.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.utils.GSLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public class DownloadImageTask extends AsyncTask<String, Void, Boolean> implements MediaScannerConnection.OnScanCompletedListener {

    private WeakReference<Context> mContextWeakReference;
    private Bitmap mBitmap;
    private OnDownloadImageListener mListener;

    public DownloadImageTask(Context context, Bitmap bitmap, OnDownloadImageListener listener) {
        mContextWeakReference = new WeakReference<>(context);
        mBitmap = bitmap;
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(String... paths) {

        // Missing folders are created; the mkdirs result is only logged, so a failure shows up as
        // an exception when the file is opened.
        File fileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "DLPicture");
        if (!fileDir.exists()) {
            boolean isSuc = fileDir.mkdirs();
            GSLog.info("isSuc: " + isSuc);
        }
        String path = paths[0];
        File imageFile = null;
        Context context = mContextWeakReference.get();
        if (context != null) {
            // The name depends only on CommonUtils.getDate(), so two saves with the same date
            // string overwrite one file.
            imageFile = new File(fileDir, "DLPicture_" + CommonUtils.getDate() + ".jpg");
            FileOutputStream fos = null;
            try {
                // 如果是png格式的话，改为Bitmap.CompressFormat.PNG
                fos = new FileOutputStream(imageFile.getAbsolutePath());
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            } catch (Exception e) {
                // Any write error closes the stream quietly and reports failure to the listener
                // from the background thread.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ignored) {
                    }
                }
                if (mListener != null) {
                    mListener.onDownload(false, null, null);
                }
                return false;
            }
        }

        // imageFile is still null here only when the context was gone, because write errors have
        // already returned.
        if (imageFile == null) {
            // 文件转化失败
            if (mListener != null) {
                mListener.onDownload(false, null, null);
            }
            return false;
        } else {
            // 文件转化成功
            MediaScannerConnection.scanFile(context, new String[]{imageFile.toString()}, null, this);
            // True means only that the scan was requested; the listener's success call comes from
            // onScanCompleted.
            return true;
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (mListener != null) {
            // A scan that yields no path or no Uri counts as a failure.
            if (!TextUtils.isEmpty(path) && uri != null) {
                mListener.onDownload(true, path, uri);
            } else {
                mListener.onDownload(false, null, null);
            }
        }
    }

    public interface OnDownloadImageListener {
        /**
         * 图片保存回调
         *
         * @param isSucceed 是否成功
         * @param path      保存路径
         * @param uri       保存相册路径
         */
        void onDownload(boolean isSucceed, String path, Uri uri);
    }

}
