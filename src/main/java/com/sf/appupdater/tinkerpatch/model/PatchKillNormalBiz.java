/*
 * Once started, watches the activity lifecycle to track three things: the last resumed class, the
 * time of the last change, and a foreground flag. It also arms an elapsed-realtime wakeup alarm
 * whose broadcast runs a kill check. Each check rereads the settings from
 * RuntimeGlobals.patchState and then either kills the process or arms the next beat, which forms a
 * chain that lasts while the app stays busy.
 */
package com.sf.appupdater.tinkerpatch.model;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.sf.appupdater.tinkerpatch.d.PatchLogger;
import com.sf.appupdater.tinkerpatch.e.ActivityLifecycleWatcher;
import com.sf.appupdater.tinkerpatch.e.AlarmScheduler;
import com.sf.appupdater.tinkerpatch.e.ProcessRestarter;
import com.sf.appupdater.tinkerpatch.e.RuntimeGlobals;
import com.sf.appupdater.tinkerpatch.e.ScreenStateUtil;
import com.sf.appupdater.tinkerpatch.entity.PatchSettings;

/**
 * 安全重启，处理逻辑
 * - 通过心跳定期检测空闲时长，满足条件时杀死进程
 */

public enum PatchKillNormalBiz implements ActivityLifecycleWatcher.LifecycleListener {
    INSTANCE;
    /**
     * Also shows that the receiver is already registered, so each later arming reuses it.
     */
    private PendingIntent heartbeatPendingIntent; //心跳间隔后, pendingIntent到期
    /**
     * Static, and refreshed on each heartbeat only when the settings list is non-null. Until the
     * first beat it is null, so onActivityCreated cannot match.
     */
    private static String[] killClassNames;       //到期后，需要及时杀死进程的【类列表】
    private Context context;
    /**
     * 最后发生切换的类
     */
    private String lastClassName;
    /**
     * 最后变更的时间
     */
    private long lastChangeTime;

    private ActivityLifecycleWatcher activityLifecycleUtil;

    /**
     * 启动心跳，以供检测空闲时长
     */
    public synchronized void startWaitForRestartBiz(Application application) {
        context = application.getApplicationContext();
        // Repeated starts update the context but create only one watcher and one heartbeat chain.
        if (activityLifecycleUtil == null) {
            activityLifecycleUtil = new ActivityLifecycleWatcher(application, this);
            scheduleHeartbeat();
        }
    }

    /**
     * True while the idle check runs because arming the heartbeat failed.
     */
    private boolean checkingAfterFailure;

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
                        checkKillCondition();
                    }
                }, new IntentFilter("com.sf.appupdater.tinkerpatch.model.heartbeatIntent"));
                heartbeatPendingIntent = PendingIntent.getBroadcast(mContext, 0,
                        new Intent("com.sf.appupdater.tinkerpatch.model.heartbeatIntent"), PendingIntent.FLAG_UPDATE_CURRENT);
            }
            PatchSettings loaderInfo = RuntimeGlobals.patchState.getLoaderInfo();
            long beatInterval = loaderInfo.getKillHeartbeatInterval();
            // Elapsed realtime matches ELAPSED_REALTIME_WAKEUP, so an interval of 60000 fires one
            // minute from now, counting time spent asleep.
            long atTimeInMillis = SystemClock.elapsedRealtime() + beatInterval;
            // Cancelling first leaves at most one pending heartbeat, even if arming is called
            // again before the alarm fires.
            AlarmScheduler.getInstance(context).cancelAlarm(heartbeatPendingIntent);
            AlarmScheduler.getInstance(context).scheduleAlarm(AlarmManager.ELAPSED_REALTIME_WAKEUP, atTimeInMillis, heartbeatPendingIntent);
            PatchLogger.logMessage("启动心跳: beatInterval:" + beatInterval / 1000 + "s");
        } catch (Exception e) {
            // If arming fails, the idle check runs once at once instead of waiting.
            e.printStackTrace();
            // The check may call scheduleHeartbeat again. If that call also fails, the flag stops
            // a second nested check. An exception from the check itself still clears the flag
            // before it propagates.
            if (!checkingAfterFailure) {
                checkingAfterFailure = true;
                try {
                    checkKillCondition();
                } finally {
                    checkingAfterFailure = false;
                }
            }
        }
    }

    /**
     * - 如果最后切换的类在被杀列表中，且在短[keepUIModePeriod]内没有操作，则杀死进程
     * - 如果在后台模式[isAppActive], 则会在长[autoShutDownOnInactive]内没有操作，则杀死进程
     * - 如果手机屏幕熄灭，则会在长[autoShutDownOnInactive]内没有操作，则杀死进程
     */
    private void checkKillCondition() {
        PatchSettings loaderInfo = RuntimeGlobals.patchState.getLoaderInfo();
        long autoShutDownOnInactive = loaderInfo.getKillOtherWaitTime();
        long keepUIModePeriod = loaderInfo.getKillMainWaitTime();
        String killClassNameStr = loaderInfo.getKillMainActivityList();
        // Splits on bare commas with no trimming, so 'a.Main, a.Home' yields ' a.Home', which
        // never equals a class name. A null setting keeps the previous list.
        if (killClassNameStr != null) {
            killClassNames = killClassNameStr.split(",");
        }
        PatchLogger.logMessage("心跳...");
        boolean isInKillList = isInKillList(killClassNames);
        // Idle time uses wall-clock millis since lastChangeTime, whereas the alarm uses elapsed
        // realtime.
        boolean idleOverMainTime = isIdleTimeout(keepUIModePeriod);
        boolean isBackGround = !isAppActive(context);
        boolean isScreenOff = !ScreenStateUtil.isScreenOn(context);
        PatchLogger.logMessage("在被杀列表中 是：" + isInKillList + "; 无操作超过" + (keepUIModePeriod / 1000) + "s 是：" + idleOverMainTime + "; isBackGround=" + isBackGround + "; isScreenOff=" + isScreenOff);
        // The short rule comes first: with a main wait of 30000, a listed class and 40 s since the
        // last change, the process is killed. Otherwise, with an other wait of 600000, it is
        // killed only after more than 10 minutes idle while in the background or with the screen
        // off. Any other case arms the next beat.
        if (isInKillList && idleOverMainTime) {
            killProcess();
        } else {
            boolean idle = isIdleTimeout(autoShutDownOnInactive);
            PatchLogger.logMessage("无操作超过" + (autoShutDownOnInactive / 1000) + "s 是：" + idle + "; isBackGround=" + isBackGround + "; isScreenOff=" + isScreenOff);
            if (idle && (isBackGround || isScreenOff)) {
                killProcess();
            } else {
                scheduleHeartbeat(); //以供到期后，继续检测
            }
        }
    }


    private boolean isAppActive(Context context) {
        // Ignores its argument and returns the flag kept by onForeground and onBackground.
        return isActive;
    }

    private void killProcess() {
        ProcessRestarter.restart();
    }

    private boolean isIdleTimeout(long timeout) {
        long now = System.currentTimeMillis();
        // The comparison is strictly greater, and lastChangeTime starts at 0, so before any
        // lifecycle event every timeout counts as exceeded.
        return (now - lastChangeTime) > timeout;
    }

    private boolean isInKillList(String[] killClassNames) {
        if (lastClassName == null || killClassNames == null) {
            return false;
        }
        for (String cName : killClassNames) {
            if (cName.equals(lastClassName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // lastClassName still names the previously resumed activity here. Creating any activity
        // while a listed one was last resumed therefore ends the process at once.
        lastChangeTime = System.currentTimeMillis();
        if (isInKillList(killClassNames)) {        //最后切换的类在被杀列表中，直接结束进程

            ProcessRestarter.restart();
        }
    }

    private boolean isActive = true;

    @Override
    public void onBackground(Activity activity) {
        lastChangeTime = System.currentTimeMillis();
        isActive = false;
    }

    @Override
    public void onForeground(Activity activity) {
        lastChangeTime = System.currentTimeMillis();
        isActive = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity != null) {
            // Only a resume updates the class used by the kill-list checks; the other events
            // refresh just the time.
            lastClassName = activity.getClass().getName();
        }
        lastChangeTime = System.currentTimeMillis();
    }
}
