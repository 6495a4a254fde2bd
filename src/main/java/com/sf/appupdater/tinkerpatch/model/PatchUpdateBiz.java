/*
 * Runs an alarm that re-arms itself to trigger periodic hotfix checks. The first start stores the
 * application context, registers a receiver and arms an elapsed-realtime wakeup alarm, using the
 * update-check interval from the saved settings. Each alarm broadcast calls
 * PatchManager.INSTANCE.checkForHotfix and then arms the next alarm. The chain lasts until arming
 * fails or the check throws.
 */
package com.sf.appupdater.tinkerpatch.model;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.sf.appupdater.tinkerpatch.PatchManager;
import com.sf.appupdater.tinkerpatch.d.PatchLogger;
import com.sf.appupdater.tinkerpatch.e.AlarmScheduler;
import com.sf.appupdater.tinkerpatch.e.RuntimeGlobals;
import com.sf.appupdater.tinkerpatch.entity.PatchSettings;

/**
 * 处理patch更新逻辑
 */
public enum PatchUpdateBiz {
    INSTANCE;

    private PendingIntent heartbeatPendingIntent; //心跳间隔后, pendingIntent到期
    private Context context;

    /**
     * 启动补丁更新检查的心跳
     */
    public synchronized void startCheckPatchUpdate(Application application) {
        // The null context works as a started flag, so later calls do nothing.
        if (context == null) {
            context = application.getApplicationContext();
            scheduleHeartbeat();
        }
    }

    public void scheduleHeartbeat() {
        if (context == null) {
            return;
        }
        Context mContext = context;
        try {
            if (heartbeatPendingIntent == null) {
                mContext.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        checkPatchUpdate();
                    }
                }, new IntentFilter("com.sf.appupdater.tinkerpatch.model.PatchUpdateBiz"));
                // The action differs from the kill heartbeat's, so the two PendingIntents stay
                // distinct even though both use request code 0.
                heartbeatPendingIntent = PendingIntent.getBroadcast(mContext, 0,
                        new Intent("com.sf.appupdater.tinkerpatch.model.PatchUpdateBiz"), PendingIntent.FLAG_UPDATE_CURRENT);
            }
            PatchSettings loaderInfo = RuntimeGlobals.patchState.getLoaderInfo();
            long beatInterval = loaderInfo.getUpdateCheckHeartbeatInterval();
            long atTimeInMillis = SystemClock.elapsedRealtime() + beatInterval;
            AlarmScheduler.getInstance(context).cancelAlarm(heartbeatPendingIntent);
            AlarmScheduler.getInstance(context).scheduleAlarm(AlarmManager.ELAPSED_REALTIME_WAKEUP, atTimeInMillis, heartbeatPendingIntent);
            PatchLogger.logMessage("补丁更新心跳: beatInterval:" + beatInterval / 1000 + "s");
        } catch (Exception e) {
            // A failed arming is only printed. Unlike the kill heartbeat, nothing runs in its
            // place, so the periodic checks stop.
            e.printStackTrace();
        }
    }

    private void checkPatchUpdate() {
        PatchManager.INSTANCE.checkForHotfix();
        // Re-arming follows the check, so the next interval counts from when checkForHotfix
        // returns.
        scheduleHeartbeat();
    }
}
