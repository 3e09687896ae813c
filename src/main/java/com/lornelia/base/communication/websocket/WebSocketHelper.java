package com.lornelia.base.communication.websocket;

import android.net.Uri;

import com.lornelia.base.components.ServerAddress;
import com.lornelia.base.db.SPController;

/**
 * Address of the push channel: the value stored under KEY, else the server's host on the next
 * port up (ws://host:port+1/push).
 */
public final class WebSocketHelper {
    public static final String KEY = "key_push_address";

    private WebSocketHelper() {
    }

    public static String getBaseWsUrl() {
        Uri server = Uri.parse(ServerAddress.get());
        int port = server.getPort() > 0 ? server.getPort() : ("https".equals(server.getScheme()) ? 443 : 80);
        String derived = ("https".equals(server.getScheme()) ? "wss" : "ws") + "://" + server.getHost() + ":"
                + (port + 1) + "/push";
        return SPController.getInstance().getString(KEY, derived);
    }

    /** The channel of one user (or visitor id) in protocol version ver. */
    public static String getWsUrl(String uname, String ver) {
        return Uri.parse(getBaseWsUrl()).buildUpon()
                .appendQueryParameter("uname", uname == null ? "" : uname)
                .appendQueryParameter("ver", ver)
                .build().toString();
    }
}
