/*
 * Callback pair for reporting a keyboard use. It splits the outcome between a server reply object
 * and a message string that describes the failure.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ApiResponse;

/**
 * 记录键盘使用次数（use）回调。
 * 服务器有应答时都走 onSimpleSuccess（应答可能为 null 或失败状态，要自己判断）；
 * 网络失败或应答为空时走 onSimpleFail。
 */
public interface OnRecordUseNumListener {
    void onSimpleSuccess(ApiResponse simpleBean);

    void onSimpleFail(String msg);
}
