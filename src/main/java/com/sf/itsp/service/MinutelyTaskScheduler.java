/*
 * Schedules and cancels a repeating alarm that runs MinutelyTask through BackgroundTaskService
 * every 60 * 1000 = 60000 ms, using R.id.alarm_id as the request code.
 */
package com.sf.itsp.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.sf.app.library.logger.Logger2;
import com.sf.app.library.service.BackgroundTaskService;
import com.sf.framework.TransitApplication;
import com.sf.framework.util.AlarmUtils;
import com.sf.itsp.service.task.MinutelyTask;
import com.sf.trtms.enterprise.R;

public class MinutelyTaskScheduler {
    public static synchronized void start() {
        Logger2.debug("TimerTask", TransitApplication.getInstance().getString(R.string.service_start_timer));
        Context context = TransitApplication.getInstance().getApplicationContext();
        AlarmUtils.startRepeatingService(context,
                R.id.alarm_id,
                60*1000,
                BackgroundTaskService.createIntent(context, MinutelyTask.class));
    }

    public static void stop() {
        Context context = TransitApplication.getInstance().getApplicationContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm is cancelled only if this PendingIntent matches the one AlarmUtils registered:
        // the same request code and an intent equal under Intent.filterEquals. Both methods
        // therefore have to build the intent the same way.
        alarmManager.cancel(PendingIntent.getService(context, R.id.alarm_id,
                BackgroundTaskService.createIntent(context, MinutelyTask.class), PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
