/*
 * Checks with Robolectric's shadow alarm manager that MinutelyTaskScheduler.start() leaves an
 * alarm repeating every minute, and that a later stop() leaves no alarm at all.
 */
package com.sf.itsp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.sf.framework.TransitApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** The once-a-minute alarm that drives the upload cycle: stop() takes back what start() set. */
@RunWith(RobolectricTestRunner.class)
public class MinutelyTaskSchedulerTest {

    @Test
    public void stopLeavesNoAlarmScheduled() {
        // The shadow records each alarm set through the application's AlarmManager, so the
        // schedule can be read without waiting for it to fire.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) TransitApplication.getInstance()
                .getSystemService(Context.ALARM_SERVICE));

        MinutelyTaskScheduler.start();
        // 60 * 1000 is one minute in milliseconds, the unit getIntervalMs reports.
        assertEquals(60 * 1000, alarms.getNextScheduledAlarm().getIntervalMs());

        MinutelyTaskScheduler.stop();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
