/*
 * Static entry points that hand image work to background tasks on the shared GameStreamExecutor.
 * downloadImage first loads the URL as a bitmap through DLImageLoader, then gives the bitmap and
 * URL to a DownloadImageTask. saveScreenCut passes a captured Image straight to a
 * SaveScreenCutTask. Results reach callers only through the listener each task is given.
 */
package com.lornelia.gamestream.core.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.Image;

import com.lornelia.gamestream.core.loader.DLImageLoader;
import com.lornelia.gamestream.core.loader.IDLImageCallback;
import com.lornelia.gamestream.core.task.DownloadImageTask;
import com.lornelia.gamestream.core.task.SaveScreenCutTask;
import com.lornelia.gamestream.core.utils.GameStreamExecutor;

public class ImageTools {

    /**
     * downLoad image
     */
    public static void downloadImage(Context context, final String imgUrl, final DownloadImageTask.OnDownloadImageListener listener) {

        DLImageLoader.getInstance().loadAsBitmap(context, imgUrl, 0, 0, new IDLImageCallback() {
            @Override
            public void onSuccess(String url, Bitmap bitmap) {

                // The task starts only once the loader has a bitmap; the URL goes in as the task's
                // execution argument.
                new DownloadImageTask(context, bitmap, listener).executeOnExecutor(GameStreamExecutor.getInstance().getExecutor(), imgUrl);
            }
            @Override
            public void onFail(Throwable throwable) {
                // A load failure reports false with both other arguments null; with no listener
                // the failure is dropped.
                if (listener != null) {
                    listener.onDownload(false,null,null);//下载完成的回调
                }
            }

            // Left empty: only the overload that supplies a bitmap starts the task.
            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * 方法描述：saveScreenCut->保存截屏
     *
     * @param images 二进制
     */
    public static void saveScreenCut(Context context, Image images, SaveScreenCutTask.OnSaveScreenCutTaskLister lister) {

        new SaveScreenCutTask(context, lister).executeOnExecutor(GameStreamExecutor.getInstance().getExecutor(), images);
    }
}
