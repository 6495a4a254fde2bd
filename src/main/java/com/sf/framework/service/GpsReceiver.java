/*
 * Reacts to boot, time-tick, screen, unlock, power and "com.sf.app.start" broadcasts by reviving
 * background work. It restarts the minutely task when the last recorded run is more than a minute
 * old, starts the minutely scheduler again and restarts location recording when it is needed.
 * Screen events also start or tear down a HomeReminderTask run. A screen-off run happens only
 * after setEnabled(true), and each run clears that flag.
 */
package com.sf.framework.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sf.app.library.logger.Logger2;
import com.sf.app.library.service.BackgroundTaskService;
import com.sf.framework.async.ThreadPoolTaskManager;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.DeviceUtil;
import com.sf.framework.util.LocationUtil;
import com.sf.itsp.service.MinutelyTaskScheduler;
import com.sf.itsp.service.task.HomeReminderTask;
import com.sf.itsp.service.task.MinutelyTask;
import com.sf.itsp.util.AppPreferences;

import java.util.Arrays;
import java.util.List;

public class GpsReceiver extends BroadcastReceiver {

    private  List<String> actions = Arrays.asList(
            Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_TIME_TICK,
            "com.sf.app.start",
            Intent.ACTION_SCREEN_OFF,
            Intent.ACTION_SCREEN_ON,
            Intent.ACTION_USER_PRESENT,
            Intent.ACTION_POWER_CONNECTED,
            Intent.ACTION_POWER_DISCONNECTED);


    private ThreadPoolTaskManager<Void, Void, Void> asyncTask;
    private HomeReminderTask locationTask;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Logger2.log("GpsReceiver", "action=" + action + " is service running ");
        // Actions not in the list are only logged.
        if (actions.contains(action)) {
            long currentTime = DateTimeUtil.getServerTimeMillis();
            long lastAlarmTime = AppPreferences.getAlarmTaskExecuteTime(context);
            // Example: a last run 90000 ms ago is over the 60000 ms limit, so MinutelyTask is
            // started again; a run 30000 ms ago leaves it alone.
            if (currentTime - lastAlarmTime > 60000) {
                Logger2.info("GpsReceiver", "BackgroundTaskService has stopped,restart");
                BackgroundTaskService.startTask(MinutelyTask.class, context);
            }
            Logger2.info("GpsReceiver", "enableAlarm");
            MinutelyTaskScheduler.start();
            if(LocationUtil.isNeedGpsRecording()){
                LocationUtil.restartLocation();
                Logger2.log("GpsReceiver", "restart location client.");
            }
            handleScreenEvent(context, action);
        }
    }

    private boolean enabled = false;

    private void handleScreenEvent(Context context, String action) {
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // Screen-on destroys a pending run and drops asyncTask but keeps locationTask, so the
            // next screen-off run builds both again.
            if(asyncTask!=null&&locationTask!=null){
                asyncTask.destroy();
                asyncTask = null;
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action) && enabled) {
            if (AppPreferences.isLoggedIn(context) && !HomeReminderTask.recreateTask()) {
                if (DeviceUtil.isInCall(context)) {
                    Logger2.log("GpsReceiver", "is phoning");
                } else {
                    if (asyncTask == null || locationTask == null) {
                        asyncTask = new ThreadPoolTaskManager<>();
                        // The context must be an Activity for this cast to succeed.
                        locationTask = new HomeReminderTask(asyncTask, (Activity) context);
                    }
                    asyncTask.executeAll(new Void[0]);
                    // The flag is used up here, so another screen-off run needs another call to
                    // setEnabled(true).
                    enabled = false;
                }
            }
        }
    }

    public List<String> getActions() {
        return actions;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
