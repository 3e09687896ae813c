/*
 * Keeps the app's single push-channel WebSocket and forwards its open, message and close events to
 * the current AbstractWebSocketHandleStub. connect replaces any open channel, and the open and
 * close callbacks check that their socket is still the current one, so a replaced or deliberately
 * closed socket changes no state and reports no close. State is guarded by this object's monitor,
 * and the stub is called outside it.
 */
package com.lornelia.base.communication.websocket;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * The one push-channel connection (OkHttp WebSocket). Messages and state changes go to the
 * handler set with setHandleStub.
 */
public class WebSocketClientWrapper {

    private static final WebSocketClientWrapper INSTANCE = new WebSocketClientWrapper();
    /**
     * OkHttp treats a read timeout of 0 as no timeout, so an idle channel is not dropped for
     * silence.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(0, TimeUnit.SECONDS)
            .build();
    private AbstractWebSocketHandleStub handleStub;
    private WebSocket webSocket;
    private boolean connected;
    private String url;

    public static WebSocketClientWrapper getInstance() {
        return INSTANCE;
    }

    public synchronized void setHandleStub(AbstractWebSocketHandleStub stub) {
        this.handleStub = stub;
    }

    public synchronized AbstractWebSocketHandleStub getHandleStub() {
        return handleStub;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized String getUrl() {
        return url;
    }

    /** Opens the channel to url, closing any channel open before. */
    public synchronized void connect(String url) {
        // Closing first leaves at most one live channel; the old socket's later onClosed fails the
        // identity check in closed and is ignored.
        disConnect();
        this.url = url;
        final WebSocket[] self = new WebSocket[1];
        self[0] = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                synchronized (WebSocketClientWrapper.this) {
                    // connect holds the monitor until webSocket is assigned, so this check cannot
                    // run early and wrongly drop a new socket's open event.
                    if (webSocket != ws) {
                        return;
                    }
                    connected = true;
                }
                AbstractWebSocketHandleStub stub = getHandleStub();
                if (stub != null) {
                    stub.handleConnect(ws, response);
                }
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                AbstractWebSocketHandleStub stub = getHandleStub();
                if (stub != null) {
                    stub.handleMessage(text);
                }
            }

            @Override
            public void onMessage(WebSocket ws, ByteString bytes) {
                AbstractWebSocketHandleStub stub = getHandleStub();
                if (stub != null) {
                    stub.handleMessage(bytes);
                }
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                // Answering the peer's close with the same code completes the close handshake,
                // after which onClosed arrives.
                ws.close(code, null);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                closed(ws, code);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                // A failure is reported to the stub as close code -1.
                closed(ws, -1);
            }
        });
        webSocket = self[0];
    }

    private void closed(WebSocket ws, int code) {
        synchronized (this) {
            if (webSocket != ws) {
                return;
            }
            webSocket = null;
            connected = false;
        }
        // The stub is called after the lock is released, so a slow handler does not block connect,
        // send or the other accessors.
        AbstractWebSocketHandleStub stub = getHandleStub();
        if (stub != null) {
            stub.handleClose(code);
        }
    }

    public synchronized void disConnect() {
        if (webSocket != null) {
            // 1000 is the normal-closure code; clearing the field right after means this socket's
            // own close callback is ignored, so no close reaches the stub.
            webSocket.close(1000, "disconnect");
            webSocket = null;
        }
        connected = false;
    }

    /** Sends text on the open channel; false when there is none. */
    public synchronized boolean send(String text) {
        // OkHttp's send also returns false when it does not accept the message, for example once
        // closing has begun.
        return webSocket != null && webSocket.send(text);
    }
}
