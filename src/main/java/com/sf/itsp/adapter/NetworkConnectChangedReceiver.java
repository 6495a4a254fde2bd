/*
 * Turns phone connectivity broadcasts into statistics events: a Wi-Fi state change that is
 * enabling or disabling sends a WIFI_STATE event with the localized on or off label, and a
 * location provider change sends gps_state with gps_enable or gps_disable. sendStat initializes
 * the statistics helper before each event and sends it with the app's statistics key.
 */
package com.sf.itsp.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.sf.framework.TransitApplication;
import com.sf.framework.util.AppUtil;
import com.sf.framework.util.DeviceUtil;
import com.sf.framework.util.StatsHelper;
import com.sf.trtms.enterprise.R;

/**
 * 监听手机网络状态变化
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the transitional enabling and disabling states are reported; the settled enabled,
        // disabled and unknown states send nothing.
        if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
// wifi正在打开
            if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
                sendStat("WIFI_STATE", TransitApplication.getInstance().getString(R.string.wifi_on), context);
            }
// wifi正在关闭
            if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLING) {
                sendStat("WIFI_STATE", TransitApplication.getInstance().getString(R.string.wifi_off), context);
            }
        }
        if (intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {
            sendStat("gps_state", DeviceUtil.isGpsOrNetworkEnabled(context) ? "gps_enable" : "gps_disable", context);
        }
    }

    private void sendStat(String tag, String label, Context context) {
        StatsHelper.initStatistics(context);
        com.baidu.mtjstatsdk.StatSDKService.onEvent(context, tag, label, AppUtil.getMobileStatisticsAppKey(context));
    }
}
