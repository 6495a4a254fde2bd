/*
 * Answers questions about the device's connection and its cellular signal: whether a network is
 * up, whether it is Wi-Fi, a short type label, the carrier name and a signal level from 0 to 4.
 * The three connectivity checks all go through getActiveNetwork, so a missing ConnectivityManager
 * or no active network counts as disconnected. The telephony methods ask TelephonyManager
 * directly. getSignalStrength expects a true answer from hasSignalStrength first, and
 * getSignalLevel works from a SignalStrength value the caller already has.
 */
package com.sf.appupdater.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service is handled like having no active network, so callers get false or NONE
        // instead of an exception.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 网络类型：WIFI、移动网络子类型名（如LTE）或NONE
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Any other connected network reports the platform's subtype name, such as LTE for a
        // mobile connection.
        return info.getSubtypeName();
    }

    /**
     * 运营商名称
     */
    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperatorName();
    }

    /**
     * 能否直接读取当前信号强度（Android 9及以上）
     */
    public static boolean hasSignalStrength(Context context) {
        // TelephonyManager.getSignalStrength exists only from API 28, so older versions answer
        // false before it is called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSignalStrength() != null;
    }

    /**
     * 当前信号等级0-4，需先经hasSignalStrength判断
     */
    public static int getSignalStrength(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null SignalStrength here would throw a NullPointerException, which is why
        // hasSignalStrength must be checked first.
        return tm.getSignalStrength().getLevel();
    }

    /**
     * Android 6.0以下由信号强度计算等级0-4：GSM按ASU，其它按CDMA dBm
     */
    public static int getSignalLevel(SignalStrength signalStrength) {
        if (signalStrength.isGsm()) {
            int asu = signalStrength.getGsmSignalStrength();
            // In GSM reporting, ASU 99 means the strength is not known, so it maps to level 0. For
            // example, ASU 10 fails the >= 12 test but passes >= 8, giving level 3.
            if (asu <= 2 || asu == 99) return 0;
            if (asu >= 12) return 4;
            if (asu >= 8) return 3;
            if (asu >= 5) return 2;
            return 1;
        }
        // Any network that isn't GSM is graded by CDMA dBm. For example, -90 passes >= -95 but not
        // >= -85, giving level 2, and anything below -100 gives 0.
        int dbm = signalStrength.getCdmaDbm();
        if (dbm >= -75) return 4;
        if (dbm >= -85) return 3;
        if (dbm >= -95) return 2;
        if (dbm >= -100) return 1;
        return 0;
    }
}
