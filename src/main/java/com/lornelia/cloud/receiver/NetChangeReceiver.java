/*
 * Keeps a single process-wide receiver for connectivity broadcasts. register hooks it to the
 * application context once, and each broadcast is turned into one network type. That type is sent
 * to every listener in insertion order.
 */
package com.lornelia.cloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One receiver of connectivity changes for the whole app (registered by App); it passes each
 * change on to its listeners with the type of the network now active, or -1 when there is none.
 */
public class NetChangeReceiver extends BroadcastReceiver {

    private static final NetChangeReceiver INSTANCE = new NetChangeReceiver();

    /**
     * Copy-on-write lets a listener add or remove itself during onNetChange without a
     * ConcurrentModificationException; the running loop keeps the old snapshot.
     */
    private final List<NetChangeListener> listeners = new CopyOnWriteArrayList<>();
    private boolean registered;

    public static NetChangeReceiver getInstance() {
        return INSTANCE;
    }

    /** Starts listening (once). */
    public synchronized void register(Context context) {
        if (!registered) {
            // The application context keeps the registration alive after the caller's activity
            // goes away. This class has no unregister.
            context.getApplicationContext().registerReceiver(this,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
    }

    public void addListener(NetChangeListener listener) {
        // Null and duplicate listeners are skipped, so each listener is called once per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NetChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Wi-Fi that is up gives ConnectivityManager.TYPE_WIFI; a network that is still
        // connecting, or no network at all, gives -1.
        int type = info != null && info.isConnected() ? info.getType() : -1;
        for (NetChangeListener listener : listeners) {
            listener.onNetChange(type);
        }
    }
}
