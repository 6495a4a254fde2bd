/*
 * Reads app identity and configuration at runtime. Most getters delegate to readMetaData, which
 * looks a key up in the <meta-data> entries of this app's manifest and returns a fixed default
 * when the key is absent. Other helpers read the app label and versionName from PackageManager,
 * map the configured user role to a code, find a process name by pid and open the dialer.
 */
package com.sf.framework.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.sf.app.library.logger.Logger2;

import java.util.List;

public class AppUtil {
    public static String getAppName(Context context) {
        PackageManager pManager = null;
        ApplicationInfo appInfo = null;
        try {
            pManager = context.getPackageManager();
            appInfo = pManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.log("AppUtil", e);
        }
        // The label is the manifest's application label, resolved through resources, cast from
        // CharSequence to String.
        return (String) pManager.getApplicationLabel(appInfo);
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            // A null or empty versionName returns ""; a failed lookup also returns the initial "".
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    public static String getAppId(Context context) {
        return readMetaData(context, "AppId", "YOUR_APP_ID");
    }

    public static String getAppSecurity(Context context) {
        return readMetaData(context, "APP_SECURITY", "YOUR_APP_SECRET");
    }

    public static String getAppKey(Context context) {
        return readMetaData(context, "APP_KEY", "YOUR_APP_KEY");
    }

    public static String getInformHost(Context context) {
        return readMetaData(context, "Inform_host", "203.0.113.10:11180");
    }

    /**
     * 读取配置的用户角色
     */
    public static int getUserRole(Context context) {
        String value = readMetaData(context, "USER_ROLE", "0");
        // A missing key parses the default "0". A non-integer value makes Integer.parseInt throw
        // NumberFormatException.
        return Integer.parseInt(value);
    }

    /**
     * 读取图片服务器地址
     */
    public static String getImageServer(Context context) {
        return readMetaData(context, "IMAGE_SERVER", "203.0.113.11:1347");
    }

    /**
     * 读取知识库地址
     */
    public static String getKnowledgeAppDownloadUrl(Context context) {
        return readMetaData(context, "KNOWLEDGE_APP_DOWNLOAD_URL", "");
    }

    /**
     * 读取移动统计系统appKey
     */
    public static String getMobileStatisticsAppKey(Context context) {
        return readMetaData(context, "MOBILE_STATISTICS_APP_KEY", "");
    }

    /**
     * 获取交接码地址
     */
    public static String getDdsHandoverCodeOperUrl(Context context) {
        return readMetaData(context, "DDS_HANDOVER_CODE_OPER_URL", "");
    }

    /**
     * 获取反馈渠道id
     */
    public static String getFeedbackChannelId(Context context) {
        return readMetaData(context, "FEEDBACK_CHANNEL_ID", "");
    }

    private static String readMetaData(Context context, String key, String defaultValue) {
        String value = defaultValue;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The key must exist and be non-null, otherwise the default is kept. Values of any
            // type are turned into text with toString, so an integer meta-data value 5 comes back
            // as "5".
            if (info.metaData != null && info.metaData.get(key) != null) {
                value = info.metaData.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.log("AppUtil", e);
        }
        return value;
    }

    public static boolean readMetaDataBoolean(Context context, String key, boolean defaultValue) {
        boolean value = defaultValue;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // getBoolean returns defaultValue when the key is missing or is not stored as a
            // boolean.
            value = info.metaData == null ? defaultValue : info.metaData.getBoolean(key, defaultValue);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.log("AppUtil", e);
        }
        return value;
    }

    public static String getProcessName(Context context, int pid) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null. In that case, or when no entry has the given
        // pid, the method returns null.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return null;
    }

    public static boolean isDebug(Context context) {
        // Only the exact text "true" counts. A missing key falls back to "true", so debug stays on
        // unless the manifest sets it to false.
        return readMetaData(context, "isDebug", "true").equals("true");
    }

    /**
     * 通过Mainfest metadata 获取服务器地址
     */
    public static String getHttpServer(Context context) {
        return readMetaData(context, "HTTP_SERVER", "");
    }

    /**
     * 获取用户角色代码
     */
    public static String getUserRoleCode(Context context) {
        getUserRole(context);
        String code = "";

        // Role 1 gives "1", role 0 gives "2", role 2 gives "3" and role 4 gives "4". Any other
        // role, such as 3, leaves the code empty.
        switch (getUserRole(context)) {
            case 1:
                code = "1";
                break;
            case 0:
                code = "2";
                break;
            case 2:
                code = "3";
                break;
            case 4:
                code = "4";
                break;
        }

        return code;
    }




    public static String getPlatformTag(Context context) {
        // Example: versionName "2.3.1" gives "android-2.3.1", and a missing name gives "android-".
        return ("android-" + getVersionName(context));
    }

    public static String getTcpServer(Context context) {
        return readMetaData(context, "TCP_SERVER", "");
    }


    /**
     * 拨打电话（跳转到拨号界面，用户手动点击拨打）
     *
     * @param phoneNum 电话号码
     */
    public static void dialPhone(Context context,String phoneNum) {
        String code = "+86";
        // Numbers starting with 852 or 853 get only a "+" prefix, so "85212345" dials "+85212345".
        // All others get "+86" in front, so "12345" dials "+8612345".
        if (phoneNum.startsWith("852") || phoneNum.startsWith("853"))
            code = "+";
        else code = "+86";
        // ACTION_DIAL only fills in the dialer, so no CALL_PHONE permission is needed. NEW_TASK
        // allows a non-Activity context.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + code + phoneNum));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


}
