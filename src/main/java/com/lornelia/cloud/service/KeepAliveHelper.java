package com.lornelia.cloud.service;

import android.content.Context;
import android.text.TextUtils;

import com.lornelia.base.communication.websocket.WebSocketClientWrapper;
import com.lornelia.base.communication.websocket.WebSocketHelper;
import com.lornelia.cloud.data.io.user.DLUserManager;

/**
 * Keeps the push channel up: when its keep-alive goes unanswered, the signed-in user's channel is
 * opened again unless it is already up.
 */
public class KeepAliveHelper {
    private static final KeepAliveHelper INSTANCE = new KeepAliveHelper();

    public static KeepAliveHelper getInstance() {
        return INSTANCE;
    }

    public void onKeepAliveTimeout(Context context) {
        String user = DLUserManager.getUserInfo().getUserName();
        if (TextUtils.isEmpty(user) || WebSocketClientWrapper.getInstance().isConnected()) {
            return;
        }
        WebSocketClientWrapper.getInstance().connect(WebSocketHelper.getWsUrl(user, "1"));
    }
}
