// Stand-in for the network-diagnosis SDK's helper com.netease.LDNetDiagnoService.LDNetUtil (not served).
package com.netease.LDNetDiagnoService;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class LDNetUtil {
    /** "WIFI", "MOBILE" or "NONE" from the active network. */
    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    /** The Wi-Fi gateway's address as dotted text; "" when unknown. */
    public static String pingGateWayInWifi(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null || wifi.getDhcpInfo() == null) {
            return "";
        }
        int ip = wifi.getDhcpInfo().gateway;
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }
}
