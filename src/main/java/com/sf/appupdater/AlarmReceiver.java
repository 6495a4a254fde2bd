/*
 * Runs a download-only version check when a scheduled alarm broadcast arrives and the network is
 * up. If the SDK singleton is not yet initialized, it rebuilds it from the intent's appKey,
 * appCode and env extras, then holds a partial wake lock that releaseWakeLock drops.
 */
package com.sf.appupdater;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import com.sf.appupdater.util.Logger2;
import com.sf.appupdater.util.NetworkUtils;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Static so releaseWakeLock can reach it without a receiver instance; each broadcast with a
     * connection replaces it with a new lock.
     */
    private static PowerManager.WakeLock wakeLock;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.debug("Tag.AppUpdater", "AlarmReceiver onReceive");
        boolean connected = NetworkUtils.isNetworkAvailable(context);

        if (connected) {
            if (!AppUpdater.getInstance().isInitialized()) {
                // All three extras must be non-empty, and env must name a Config.Environment
                // constant or valueOf throws.
                String appKey = intent.getStringExtra("appKey");
                String appCode = intent.getStringExtra("appCode");
                String env = intent.getStringExtra("env");
                if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appCode) || TextUtils.isEmpty(env)) {
                    Logger2.warn("Tag.AppUpdater", "无法在AlarmReceiver中初始化SDK");
                    return;
                }
                AppUpdater.getInstance().init(context, Config.Environment.valueOf(env), appKey, appCode);
            }

            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AlarmReceiver-WakeLock");
            // Not reference counted, so one release frees it however often it was acquired; the
            // 3-minute timeout (180000 ms) frees it if nothing does.
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire(3 * 60 * 1000L);

            AppUpdater.getInstance().createCheckRequest(context)
                    .enableOnlyDownload()
                    .build()
                    .check();
        }
    }

    public static void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
