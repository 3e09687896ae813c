package com.lornelia.cloud.receiver;

/** Told by NetChangeReceiver when the network changes; netMobile is the new network's type (-1 none). */
public interface NetChangeListener {
    void onNetChange(int netMobile);
}
