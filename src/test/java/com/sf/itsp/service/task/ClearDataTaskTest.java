/*
 * Logs in through LoginSession and fills the driver-task-log and GPS tables with rows from eight
 * days ago and from today. One of the old logs is stored under a second account id. The clean-up
 * started at launch is then run through session.services. Afterwards only today's rows of the
 * logged-in account remain, and the other account's old log is untouched. Finally an
 * UploadDriveLogTask, started by hand, sends the surviving log to the session's back end. tearDown
 * stops the session after each test.
 */
package com.sf.itsp.service.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.sf.app.library.domain.UploadStatus;
import com.sf.app.library.service.BackgroundTaskService;
import com.sf.carrier.activities.LoginSession;
import com.sf.framework.TransitApplication;
import com.sf.framework.domain.GpsModelResult;
import com.sf.itsp.domain.DriverTaskLogResult;
import com.sf.itsp.domain.LocationInfo;
import com.sf.itsp.domain.User;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.itsp.util.GpsDatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The clean-up the application starts at launch removes the logged-in account's rows older than five days; today's rows,
 * not yet uploaded, and other accounts' rows stay.
 */
@RunWith(RobolectricTestRunner.class)
public class ClearDataTaskTest {

    /**
     * Kept as a field so tearDown can stop the session even when an assertion fails.
     */
    private LoginSession session;

    @After
    public void tearDown() throws Exception {
        session.stop();
    }

    @Test
    public void keepsTheAccountsLastFiveDays() throws Exception {
        session = LoginSession.logIn(User.UserType.Enterprise_driver, "siji2", "siji123");
        TransitApplication app = session.app;
        String account = AppPreferences.getLoginAccountId(app);
        Date today = new Date();
        // Eight days back lies beyond the five-day window, so these rows fall under the clean-up.
        Date eightDaysAgo = new Date(today.getTime() - TimeUnit.DAYS.toMillis(8));
        // The account id is switched to driver02 around the first insert and restored before the
        // others.
        AppPreferences.setLoginAccountId(app, "driver02");
        DatabaseHelper.getInstance().addDriverTaskLog(
                DriverTaskLogResult.buildOneDriverTaskLogResult(2001L, "755A", "T2001", 1, "driver02", 2, eightDaysAgo));
        AppPreferences.setLoginAccountId(app, account);
        DatabaseHelper.getInstance().addDriverTaskLog(
                DriverTaskLogResult.buildOneDriverTaskLogResult(1006L, "755A", "T1006", 1, account, 2, eightDaysAgo));
        DatabaseHelper.getInstance().addDriverTaskLog(
                DriverTaskLogResult.buildOneDriverTaskLogResult(1007L, "755A", "T1007", 1, account, 2, today));
        LocationInfo fix = new LocationInfo();
        fix.setLatitude(22.54);
        fix.setLongitude(114.05);
        for (Date time : new Date[]{eightDaysAgo, today}) {
            GpsModelResult gps = GpsModelResult.generateGpsModel("粤B12345", account, 1, fix, 1007L, 0L, "755A", "T1007");
            gps.setCreateTime(time);
            GpsDatabaseHelper.getInstance().saveRecord(gps);
        }
        // Two, not three: the driver02 row is not returned while this account is current, which
        // shows that reads are limited to the current account.
        assertEquals(2, DatabaseHelper.getInstance().getDriverTaskLogs().size());
        assertEquals(2, GpsDatabaseHelper.getInstance().loadAllRecords().size());

        // the clean-up the application started at launch now runs
        session.services.runStartedWork();

        List<DriverTaskLogResult> logs = DatabaseHelper.getInstance().getDriverTaskLogs();
        assertEquals(1, logs.size());
        assertEquals(today, logs.get(0).getOperateTime());
        // Pending shows the kept row was left unsent, ready for the next upload.
        assertEquals(UploadStatus.Pending, logs.get(0).getStatus());
        List<GpsModelResult> records = GpsDatabaseHelper.getInstance().loadAllRecords();
        assertEquals(1, records.size());
        assertEquals(today, records.get(0).getCreateTime());
        // Switching to driver02 shows its eight-day-old row survived. Switching back lets the
        // upload read this account's rows.
        AppPreferences.setLoginAccountId(app, "driver02");
        assertEquals(1, DatabaseHelper.getInstance().getDriverTaskLogs().size());
        AppPreferences.setLoginAccountId(app, account);

        // the next upload run sends today's log
        BackgroundTaskService.startTask(UploadDriveLogTask.class, app);
        // runUntil also hands the service start from startTask to the running service instance.
        assertTrue(session.services.runUntil(() -> DatabaseHelper.getInstance().getDriverTaskLogs().isEmpty()));
        assertEquals(1007L, new JsonParser().parse(session.backend.requests("/resource/driverTaskLog/uploadDriverTaskLog")
                .get(0).json().get("driverTaskLog").getAsString()).getAsJsonObject().get("driverTaskId").getAsLong());
    }
}
