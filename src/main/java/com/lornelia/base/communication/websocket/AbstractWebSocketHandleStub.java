package com.lornelia.base.communication.websocket;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okio.ByteString;

/**
 * Turns the push channel's raw messages into results for the screens. A subclass decodes each
 * message in preProcessMessage (on the socket's thread) into a map of type to data; a non-empty
 * map goes to every attached listener on the main thread. With no listener attached the subclass
 * handles the message itself (getListenerSize() == 0).
 */
public abstract class AbstractWebSocketHandleStub {

    /** Receives decoded push results on the main thread. */
    public interface WebSocketResultListener {
        void onWebSocketResult(HashMap<String, Object> result);
    }

    /** Key of the close code in a result sent when the channel closes. */
    public static final String KEY_CLOSE = "websocket_close";

    private final List<WebSocketResultListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void addListener(WebSocketResultListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(WebSocketResultListener listener) {
        listeners.remove(listener);
    }

    public int getListenerSize() {
        return listeners.size();
    }

    /** The channel is open. */
    public void handleConnect(WebSocket webSocket, Response response) {
    }

    public abstract HashMap<String, Object> preProcessMessage(String message);

    public abstract HashMap<String, Object> preProcessMessage(ByteString message);

    /** The channel closed while no screen listens; may return a result for later listeners. */
    public abstract HashMap<String, Object> onClseInBackground(int code);

    void handleMessage(String message) {
        dispatch(preProcessMessage(message));
    }

    void handleMessage(ByteString message) {
        dispatch(preProcessMessage(message));
    }

    void handleClose(int code) {
        if (getListenerSize() == 0) {
            dispatch(onClseInBackground(code));
        } else {
            HashMap<String, Object> result = new HashMap<>(1);
            result.put(KEY_CLOSE, code);
            dispatch(result);
        }
    }

    private void dispatch(final HashMap<String, Object> result) {
        if (result == null || result.isEmpty()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (WebSocketResultListener listener : listeners) {
                    listener.onWebSocketResult(result);
                }
            }
        });
    }
}
