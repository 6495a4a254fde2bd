/*
 * Sets up the mobile statistics SDK once per process. It passes the app key from manifest
 * meta-data, the channel from the user type's system code, and the app version name.
 */
package com.sf.framework.util;

import android.content.Context;

import com.baidu.mtjstatsdk.StatSDKService;
import com.sf.framework.TransitApplication;

public class StatsHelper {
    public static boolean initialized = false;

    public static void initStatistics(Context context) {
        // 多个地方可能调用，只初始化一次
        if (!initialized) {
            // The flag is set before the SDK calls, so a failure in them is not retried on later
            // calls.
            initialized = true;
            StatSDKService.setDebugOn(true, AppUtil.getMobileStatisticsAppKey(context));
            StatSDKService.setAppChannel(context, TransitApplication.getInstance().getUserType().systemCode, true, AppUtil.getMobileStatisticsAppKey(context));
            StatSDKService.setAppVersionName(AppUtil.getVersionName(context), AppUtil.getMobileStatisticsAppKey(context));
        }
    }
}
