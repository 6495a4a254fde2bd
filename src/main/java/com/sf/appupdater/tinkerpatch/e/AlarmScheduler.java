/*
 * Process-wide wrapper around the system AlarmManager. The singleton is created eagerly, but the
 * AlarmManager is fetched lazily from the first non-null Context passed to getInstance. Until that
 * happens, scheduling and cancelling do nothing and report nothing.
 */
package com.sf.appupdater.tinkerpatch.e;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class AlarmScheduler {
    private static AlarmScheduler instance = new AlarmScheduler();
    private static AlarmManager alarmManager = null;

    private AlarmScheduler() {
    }

    public static AlarmScheduler getInstance(Context context) {
        if (alarmManager == null) {
            initAlarmManager(context);
        }
        return instance;
    }

    /**
     * alarmType and the trigger time are passed through unchanged, so the caller must pick a time
     * base that matches the type, for example elapsed realtime for ELAPSED_REALTIME_WAKEUP.
     */
    public void scheduleAlarm(int alarmType, long triggerAtMillis, PendingIntent operation) {
        if (alarmManager != null) {
            // SDK 19 及以上使用 setExact 精确触发，否则使用 set
            if (isExactAlarmSupported()) {
                alarmManager.setExact(alarmType, triggerAtMillis, operation);
            } else {
                alarmManager.set(alarmType, triggerAtMillis, operation);
            }
        }
    }

    /**
     * Synchronized and checked again inside, so concurrent first calls fetch the service once. A
     * null context leaves it unset, and the next getInstance call tries again.
     */
    private static synchronized void initAlarmManager(Context context) {
        if (alarmManager == null) {
            if (context != null) {
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            }
        }
    }

    public void cancelAlarm(PendingIntent operation) {
        if (alarmManager != null) {
            alarmManager.cancel(operation);
        }
    }

    private boolean isExactAlarmSupported() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
