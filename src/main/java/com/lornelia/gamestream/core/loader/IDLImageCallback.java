package com.lornelia.gamestream.core.loader;

import android.graphics.Bitmap;

/**
 * DLImageLoader 的加载结果回调，在主线程调用。
 * 加载成功时先调用 {@link #onSuccess(String, Bitmap)}，再调用 {@link #onSuccess()}；失败时只调用 {@link #onFail(Throwable)}。
 */
public interface IDLImageCallback {

    /**
     * @param url    加载的地址
     * @param bitmap 加载到的图片
     */
    void onSuccess(String url, Bitmap bitmap);

    /**
     * 加载成功（图片已显示到控件上时）
     */
    void onSuccess();

    void onFail(Throwable throwable);
}
