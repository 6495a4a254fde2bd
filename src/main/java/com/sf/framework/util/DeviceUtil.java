/*
 * Reads device and environment facts from Android system services: connectivity and network
 * generation, location provider state, telephony identifiers and call state, screen size, Wi-Fi
 * hardware address, default-locale region, installed packages, and the app name and external
 * folder. There are no fields, and apart from the private constructor every method is static.
 * getExternalAppFilePath builds on getExternalAppDir, which builds on getAppName.
 * checkGpsEnabledWithDialog uses isGpsOrNetworkEnabled to decide whether to show an
 * AlertMessageDialog.
 */
package com.sf.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.sf.app.library.logger.Logger2;
import com.sf.framework.TransitApplication;
import com.sf.framework.dialog.AlertMessageDialog;
import com.sf.itsp.util.ScreenUtil;
import com.sf.trtms.enterprise.R;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 设备信息工具类
 *
 */

public class DeviceUtil {

    /**
     * The private constructor stops instances, since the class only holds static helpers.
     */
    private DeviceUtil() {
    }

    public static boolean isNetworkConnected(Context context) {
        final ConnectivityManager conMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected.
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * 判断GPS或Network是否可用
     */
    public static boolean isGpsOrNetworkEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True if either provider is on, so a device with only network location enabled passes
        // this check.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static String getDeviceId(Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();// deviceId
    }

    public static String getAppVersionName(Context context) {
        String versionName;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.printException(e);
            // Falls back to "1.0" when the package manager cannot find this app's own package.
            versionName = "1.0";
        }
        return versionName;
    }


    /**
     * 获取设备屏幕大小
     *
     * @return 手机屏幕大小
     */
    public static int getScreenSizeInches(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int widthPix = dm.widthPixels;
        int higthPix = dm.heightPixels;
        double widthDpi_powx = Math.pow(widthPix, 2);

        double higthDpi_powy = Math.pow(higthPix, 2);
        double sqrtValue = Math.sqrt(widthDpi_powx + higthDpi_powy);
        // Divides the diagonal in pixels by densityDpi and truncates to an int. For example,
        // 1080x1920 at 480 dpi gives sqrt(4,852,800) ≈ 2202.9, then /480 ≈ 4.59, so 4.
        return (int) (sqrtValue / dm.densityDpi);
    }

    /**
     * 获取设备分辨率
     *
     * @return 设备分辨率
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = ScreenUtil.getDisplayMetrics(context);
        // Width comes first, then height, joined by "*", for example "1080*1920".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getWifiMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // Only the interface named wlan0, compared without regard to case, is considered.
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] mac = intf.getHardwareAddress();
                // An interface with no hardware address returns "" rather than the fixed fallback
                // below.
                if(mac == null){
                    return "";
                }

                StringBuilder buf = new StringBuilder();
                // Each byte becomes two uppercase hex digits plus a colon, with negative bytes
                // printed unsigned. The trailing colon is then removed, so bytes 0x0A and 0xFF
                // give "0A:FF".
                for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ex) {
            Logger2.printException(ex);
        }
        // Reached when no wlan0 interface exists or when enumerating the interfaces throws.
        return "02:00:00:00:00:00";
    }

    /**
     * Android移动网络制式（2G、3G、4G）
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        String type = "";
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                type = "WIFI";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Starts from the subtype name, so a code not listed below keeps that name as the
                // result.
                type = info.getSubtypeName();
                Log.e("cocos2d-x", "Network getSubtypeName : " + type);
                int subType = info.getSubtype();

                // Each listed integer subtype replaces the name with the generation shown by the
                // inline labels. For an unlisted code, the name becomes "3G" only if it is
                // TD-SCDMA, WCDMA or CDMA2000, compared without case.
                switch (subType) {
                    case 13: //4G
                        type = "4G";
                        break;
                    case 1: // 2G
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                        type = "2G";
                        break;
                    case 3: // 3G
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                        type = "3G";
                        break;
                    default:
                        if (type.equalsIgnoreCase("TD-SCDMA") || type.equalsIgnoreCase("WCDMA") || type.equalsIgnoreCase("CDMA2000")) {
                            type = "3G";
                        }
                        break;
                }
                Log.e("cocos2d-x", "Network getSubtype : " + Integer.toString(subType));
            }
        }
        // Returns "" when no network is connected or when the active type is neither Wi-Fi nor
        // mobile.
        Log.e("cocos2d-x", "Network Type : " + type);
        return type;
    }

    /**
     * 带sim卡的手机查询运营商名称
     */
    public static String getSimOperatorName(Context context) {
        // This no-card text is the result when the operator code is null or matches none of the
        // lists below.
        String opName = context.getString(R.string.china_no_card);

        final TelephonyManager telMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telMgr.getSimOperator();
        if (operator != null) {
            // The SIM operator code is compared with fixed code lists, and each list maps to one
            // operator name string.
            if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
                opName = context.getString(R.string.china_mobile);
            } else if (operator.equals("46001") || operator.equals("46006")) {
                opName = context.getString(R.string.china_unicom);
            } else if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
                opName = context.getString(R.string.china_telecom);
            }
        }

        return opName;
    }

    public static boolean isChineseRegion() {
        // True only for the Taiwan or Hong Kong default locales as tested below. Other Chinese
        // locales give false.
        return isTaiwanLocale() || isHongKongLocale();
    }

    public static boolean isTaiwanLocale() {
        // Locale.equals compares every field, so only a locale equal to Locale.TAIWAN matches. A
        // zh_TW locale with an added variant does not.
        return Locale.getDefault().equals(Locale.TAIWAN);
    }

    public static boolean isHongKongLocale() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        // Compares language and country without regard to case and ignores any variant or script.
        return "zh".equalsIgnoreCase(locale.getLanguage()) &&
                "HK".equalsIgnoreCase(country);
    }

    public static boolean isPackageInstalled(String packageName) {
        // Scans every installed package with flags 0 and compares names exactly, so the cost grows
        // with the number of installed apps.
        List<PackageInfo> packageInfos = TransitApplication.getInstance().getPackageManager()
                .getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfos) {
            if (packageInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取应用名称，用于创建根目录
     *
     * @return 应用的名字
     */
    public static String getAppName() {
        ApplicationInfo info = null;
        PackageManager pm = null;
        try {
            pm = TransitApplication.getInstance().getPackageManager();
            info = pm.getApplicationInfo(TransitApplication.getInstance().
                    getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logException("DeviceUtil", e);
        }

        // Returns the application label from the package manager, which getExternalAppDir uses as
        // the folder name.
        return (String) pm.getApplicationLabel(info);
    }

    /**
     * 文件根目录
     */
    public static String getExternalAppDir() {
        // Joins the external storage root and the app label with "/" and logs the result at info
        // level.
        String path = Environment.getExternalStorageDirectory() + "/" + getAppName();
        Log.i(DeviceUtil.class.getName(), "getExternalStorageDirectory path is " + path);

        return path;
    }

    public static String getExternalAppFilePath(String fileName) {
        // Appends fileName after one more "/", without checking for separators it already
        // contains.
        return getExternalAppDir() + "/" + fileName;
    }

    /**
     * 检测定位是否可用，不可用时弹框提示去设置
     */
    public static boolean checkGpsEnabledWithDialog(final Activity activity) {
        // Asks only when both providers are off. The method returns false right after showing the
        // dialog, without waiting for the user.
        if (!isGpsOrNetworkEnabled(activity.getApplicationContext())) {
            final AlertMessageDialog dialog = new AlertMessageDialog();
            dialog.setTitle(activity.getString(R.string.dialog_title));
            dialog.setMessage(activity.getString(R.string.gps_unavailable_tip));
            // The positive button opens the system location-source settings screen.
            dialog.setPositiveButton(activity.getString(R.string.to_set), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.startActivity(intent);
                }
            });
            // The second button carries the ok string and only dismisses the dialog.
            dialog.setCancelButton(activity.getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.showDialog(activity.getFragmentManager());
            return false;
        }
        return true;
    }

    /**
     * 打印GPS状态
     */
    public static boolean logGpsStatus(Activity activity) {
        LocationManager locationManager;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        //gps状态
        boolean gpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gpsStatus) {
            Logger2.log("DeviceUtil", activity.getString(R.string.gps_is_opened));
        } else {
            Logger2.log("DeviceUtil", activity.getString(R.string.gps_not_open));
        }
        return gpsStatus;
    }

    public static boolean isInCall(Context context) {

        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Off-hook and ringing both count as being in a call, so only other call states give
        // false.
        return TelephonyManager.CALL_STATE_OFFHOOK == telephony.getCallState() || TelephonyManager.CALL_STATE_RINGING == telephony.getCallState();
    }
}
