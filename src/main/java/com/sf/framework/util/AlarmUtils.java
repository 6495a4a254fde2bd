/*
 * Schedules repeating wall-clock alarms through the system AlarmManager. startRepeatingService
 * wraps an Intent in a service PendingIntent and passes it to startRepeatingAlarm, so a service is
 * started again on every interval.
 */
package com.sf.framework.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmUtils {

    public static void startRepeatingAlarm(Context context, long intervalMills, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        int type = AlarmManager.RTC_WAKEUP;
        // The first trigger time is now, so the alarm fires right away and then every
        // intervalMills milliseconds; RTC_WAKEUP also wakes the device.
        long triggerAtTime = System.currentTimeMillis();
        long interval = intervalMills;
        alarmManager.setRepeating(type, triggerAtTime, interval, pendingIntent);
    }

    public static void startRepeatingService(Context context, int requestCode, long intervalMills, Intent intent) {
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent for the same requestCode and intent
        // and replaces its extras.
        PendingIntent pendingIntent = PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmUtils.startRepeatingAlarm(context, intervalMills, pendingIntent);
    }
}
