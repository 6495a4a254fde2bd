/*
 * Static helpers that read device identifiers, build constants, screen size and SIM details. The
 * IMEI, IMSI and MAC readers first check the permission through hasPermission and return "" when
 * it is missing or the lookup throws. getDeviceId keeps one identifier in a static field and in
 * SharedPreferences, so it stays the same across calls and across process restarts.
 */
package com.sf.network.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.sf.log.StringUtils;
import com.tencent.mars.xlog.Log;

import java.util.UUID;

public class DeviceUtils {
    /**
     * Filled by the first getDeviceId call; later calls return it without touching the context or
     * preferences.
     */
    private static String cachedDeviceId;
    /**
     * get IMEI number of the device
     */
    public static String getImei(Context context) {
        try {
            if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // The null check covers only a missing telephony service; getDeviceId itself may
                // still return null.
                return tm == null ? "" : tm.getDeviceId();
            } else {
                Log.w("InfoUtil", "Could not get permission of " + Manifest.permission.READ_PHONE_STATE);
            }
        } catch (Throwable t) {
            Log.e("InfoUtil", "get IMEI error" + t.getMessage());
        }
        // Reached when the permission is denied or any Throwable is caught.
        return "";
    }

    /**
     * get IMSI
     */
    public static String getImsi(Context context) {
        try {
            if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                return tm == null ? "" : tm.getSubscriberId();
            } else {
                Log.w("InfoUtil", "Could not get permission of " + Manifest.permission.READ_PHONE_STATE);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }

    /**
     * Returns "" without the permission, without a WifiManager, or without connection info;
     * otherwise it returns whatever getMacAddress reports.
     */
    public static String getMacAddress(Context context) {
        String mac = "";
        try {
            if (hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                WifiManager wm = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                if (wm == null || wm.getConnectionInfo() == null) {
                    return mac;
                }
                mac = wm.getConnectionInfo().getMacAddress();
            } else {
                Log.w("InfoUtil", "Could not get permission of " + Manifest.permission.ACCESS_WIFI_STATE);
            }
        } catch (Exception e) {
            Log.e("InfoUtil", "get wifi address error" + e.getMessage());
        }
        return mac;
    }


    public static String getSdkVersion() {
        return android.os.Build.VERSION.SDK;
    }

    /**
     * sdk int
     * @return
     */
    public static int getSdkInt() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * version codename
     * @return
     */
    public static String getCodename() {
        return android.os.Build.VERSION.CODENAME;
    }


    public static boolean hasPermission(Context context, String permission) {
        boolean granted = false;
        try {
            // Checks the permission for this app's own package; any failure leaves granted false,
            // so errors count as denied.
            int permissionCheck = context.getPackageManager().checkPermission(
                    permission, context.getPackageName());
            granted = permissionCheck == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return granted;
    }

    /**
     * get the screen resolution
     */
    public static DisplayMetrics getScreenMetrics(Context context) {
        // Uses the application context to get the window manager; a null service throws here, and
        // getResolution catches that.
        WindowManager windowManager = ((WindowManager) context
                .getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * get resolution
     */
    public static String getResolution(Context context) {
        String reso = "";
        try {
            DisplayMetrics dm = getScreenMetrics(context);
            // A 1080 by 1920 display gives "1080x1920"; on any error the result stays "".
            reso = dm.widthPixels + "x" + dm.heightPixels;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return reso;
    }

    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * get cpu
     */
    public static String getCpuAbi() {
        return android.os.Build.CPU_ABI;
    }


    public static String getCpuAbi2() {

        return android.os.Build.CPU_ABI2;
    }

    /**
     * These three SIM readers have no permission check or try block, so any exception reaches the
     * caller.
     */
    public static String getSimOperatorName(Context context) {
        TelephonyManager manager= (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimOperatorName();
    }
    public static String getSimOperator(Context context) {
        TelephonyManager manager= (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimOperator();
    }
    public static String getSimCountryIso(Context context){
        TelephonyManager manager= (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimCountryIso();
    }

    /**
     * Cached device id: stored value, else IMEI, else a random UUID; persisted once generated.
     */
    public static String getDeviceId(Context context) {
        // Lookup order is: stored preference, then TelephonyManager IMEI, then a random UUID. The
        // result is never null or empty.
        if (cachedDeviceId == null) {
            SharedPreferences sp = context.getSharedPreferences("deviceId",
                    Context.MODE_PRIVATE);
            cachedDeviceId = sp.getString("deviceId", "");
            if (StringUtils.isEmpty(cachedDeviceId)) {
                try {
                    TelephonyManager tm = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    // There is no permission check here; a SecurityException is caught below, and
                    // the value then falls back to a UUID.
                    cachedDeviceId = tm.getDeviceId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (StringUtils.isEmpty(cachedDeviceId)) {
                    cachedDeviceId = UUID.randomUUID().toString();
                }
                // Runs only when nothing was stored, so a stored ID is never overwritten; commit
                // writes synchronously before returning.
                sp.edit().putString("deviceId", cachedDeviceId).commit();
            }
        }
        return cachedDeviceId;
    }

}
