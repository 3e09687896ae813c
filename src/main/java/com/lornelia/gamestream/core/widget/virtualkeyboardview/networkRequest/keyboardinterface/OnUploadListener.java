package com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ApiResponse;

/**
 * 上传/保存/删除键盘（addKeyboard）回调。
 * onUploadSuccess 收到解析后的整个应答（data 为 KeyboardPart），状态要自己判断；
 * saveType 是请求时的 is_share（"0" 保存、"1" 上传、"" 删除）。
 */
public interface OnUploadListener {
    void onUploadSuccess(ApiResponse apiResponse, String saveType);

    void onUploadFaile(String msg);
}
