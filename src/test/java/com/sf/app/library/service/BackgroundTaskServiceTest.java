/*
 * Checks end to end that BackgroundTaskService runs DeleteTimeOutLogTask. Two logs are made in the
 * directory named by the app's config value, and one is backdated eight days. The service is then
 * started from the intent that startTask queued, and the test polls until the old log is gone.
 */
package com.sf.app.library.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sf.framework.BareTransitApplication;
import com.sf.framework.TransitApplication;
import com.sf.itsp.service.task.DeleteTimeOutLogTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** A task handed to BackgroundTaskService runs on its pool: the log clean-up removes logs older than 7 days. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareTransitApplication.class)
public class BackgroundTaskServiceTest {

    @Test
    public void startedTaskRunsInTheService() throws Exception {
        TransitApplication app = TransitApplication.getInstance();
        File logDir = new File(app.getConfigValue());
        File old = new File(logDir, "old.log");
        File recent = new File(logDir, "recent.log");
        assertTrue(old.createNewFile() && recent.createNewFile());
        // Eight days is past the seven-day limit, while the recent file keeps its current time and
        // must survive.
        old.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8));

        BackgroundTaskService.startTask(DeleteTimeOutLogTask.class, app);
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(BackgroundTaskService.class, started).create().startCommand(0, 1);

        // The task runs off the test thread, so the test waits up to five seconds, checking every
        // 20 ms, before asserting.
        long end = System.currentTimeMillis() + 5000;
        while (old.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }
}
