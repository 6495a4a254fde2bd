/*
 * Reads the active network from ConnectivityManager and reduces it to a connected flag, a coarse
 * type label or a sub-type name, and can register a receiver for connectivity-change broadcasts.
 */
package com.sf.gather.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state of the active network connection.
 */
public class NetworkInfo2 {

    /**
     * Shared lookup for the three queries: yields null when the connectivity service is
     * unavailable or no network is active, and every caller treats null as no connection.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network must be connected, not just present, to count as available.
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "mobile", "other" or, without a connection, "none".
     */
    public static String getConnectionType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // An active network that is not yet connected also reports "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any other type, for example Ethernet or Bluetooth, becomes "other".
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
    }

    /**
     * The sub-type of the connection (for example "LTE"), or "" when there is none.
     */
    public static String getConnectionDetail(Context context) {
        NetworkInfo info = activeNetwork(context);
        // No isConnected check here, so an active network that is not connected still reports its
        // sub-type name.
        return info == null || info.getSubtypeName() == null ? "" : info.getSubtypeName();
    }

    public static void registerNetworkReceiver(Context context, BroadcastReceiver receiver) {
        // The caller owns the receiver and must unregister it on the same context.
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
