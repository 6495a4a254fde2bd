package com.sf.framework.util;

import android.content.Context;

import com.baidu.mtjstatsdk.k;
import com.sf.framework.TransitApplication;

public class StatsHelper {
    public static boolean initialized = false;

    public static void initStatistics(Context context) {
        // 多个地方可能调用，只初始化一次
        if (!initialized) {
            initialized = true;
            k.a(true, AppUtil.getMobileStatisticsAppKey(context));
            k.a(context, TransitApplication.getInstance().getUserType().systemCode, true, AppUtil.getMobileStatisticsAppKey(context));
            k.a(AppUtil.getVersionName(context), AppUtil.getMobileStatisticsAppKey(context));
        }
    }
}
