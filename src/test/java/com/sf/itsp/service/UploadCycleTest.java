/*
 * Runs the minutely upload cycle end to end for a logged-in driver. Each test stores a row in a
 * local database and fires the alarm by hand through fireMinutelyAlarm. StartedServices then
 * delivers the service starts and steps the main looper until the row is removed or marked. The
 * stub back end records every request, so each test can read back the JSON the app sent. logIn
 * creates the back end and the StartedServices before DriverSession.logIn uses both. tearDown
 * stops the back end and closes the database singletons, so the next test's new application opens
 * its own.
 */
package com.sf.itsp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sf.app.library.domain.UploadStatus;
import com.sf.framework.TransitApplication;
import com.sf.framework.domain.ChangeShifts;
import com.sf.framework.util.LocationUtil;
import com.sf.itsp.domain.DriverTaskLogResult;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.itsp.util.GpsDatabaseHelper;
import com.sf.stub.backend.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Date;
import java.util.List;

/**
 * The once-a-minute cycle under a logged-in driver: the alarm MinutelyTaskScheduler sets starts MinutelyTask on
 * BackgroundTaskService, whose upload tasks send the stored rows to the back-end stand-in and mark them.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadCycleTest {

    private TransitApplication app;
    private StubBackend backend;
    private StartedServices services;

    @Before
    public void logIn() throws Exception {
        app = TransitApplication.getInstance();
        backend = StubBackend.start(0);
        services = new StartedServices(app);
        // DriverSession.logIn gets the stub's URL and the same StartedServices the tests drive
        // later, so its service starts go through that one instance.
        DriverSession.logIn(app, backend.url(), services);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        // If the helpers stayed open, the next test would reuse databases opened under this test's
        // application.
        StartedServices.closeDatabases();
    }

    @Test
    public void driverTaskLogIsSentMarkedAndBroadcast() throws Exception {
        DatabaseHelper.getInstance().addDriverTaskLog(
                DriverTaskLogResult.buildOneDriverTaskLogResult(1001L, "755A", "T1001", 1, "siji", 2, new Date()));

        fireMinutelyAlarm();

        // A row that was sent is removed from the table, so an empty list means the upload
        // succeeded. runUntil returns false at its deadline, so the assertion fails instead of
        // hanging.
        assertTrue(services.runUntil(() -> DatabaseHelper.getInstance().getDriverTaskLogs().isEmpty()));
        JsonObject sent = backend.requests("/resource/driverTaskLog/uploadDriverTaskLog").get(0).json();
        // The request carries the log as a JSON string inside the JSON body, so it is parsed a
        // second time to reach driverTaskId.
        assertEquals(1001L, new JsonParser().parse(sent.get("driverTaskLog").getAsString())
                .getAsJsonObject().get("driverTaskId").getAsLong());
        // lastBroadcast takes the latest intent with this action, so an earlier broadcast cannot
        // satisfy these checks.
        Intent broadcast = lastBroadcast("task_log_uploaded");
        assertTrue(broadcast.getBooleanExtra("updating_routing_ui", false));
        // The 2 is the operateType given when the log was built, carried through to the broadcast.
        assertEquals(2, broadcast.getIntExtra("operateType", 0));
    }

    @Test
    public void shiftChangeIsSent() throws Exception {
        ChangeShifts shifts = new ChangeShifts();
        shifts.setShiftsSerial("CS1001");
        shifts.setOperator("siji");
        shifts.setOldEmpCode("siji");
        shifts.setNewEmpCode("siji2");
        shifts.setOperateTime(new Date());
        shifts.setTaskId(1001L);
        DatabaseHelper.getInstance().addChangeShifts(shifts);

        fireMinutelyAlarm();

        // As with the logs, the shift change leaves the table once the back end accepts it.
        assertTrue(services.runUntil(() -> DatabaseHelper.getInstance().getChangeShifts().isEmpty()));
        JsonObject sent = backend.requests("/resource/changeShifts/saveChangeShiftsNew").get(0).json();
        assertEquals("CS1001", new JsonParser().parse(sent.get("changeShifts").getAsString())
                .getAsJsonObject().get("shiftsSerial").getAsString());
    }

    @Test
    public void gpsRowRecordedFromAFixIsUploaded() throws Exception {
        // The permission is granted before LocationUtil.init runs.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationUtil.startGpsRecording("粤B12345", "siji", 1001L, "755A", 0L, "T1001");
        LocationUtil.init(app);
        // Moving the looper clock forward a minute runs any task init posted with a delay of up to
        // that long, before the fix arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.05);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // idle() delivers the simulated fix to the listener, after which exactly one GPS row must
        // be stored.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, GpsDatabaseHelper.getInstance().loadAllRecords().size());

        fireMinutelyAlarm();

        assertTrue(services.runUntil(() -> GpsDatabaseHelper.getInstance().loadAllRecords().isEmpty()));
        JsonObject point = backend.requests("/appGps/appGps/upload").get(0).json()
                .getAsJsonArray("dataList").get(0).getAsJsonObject();
        // The 1e-6 tolerance allows for floating-point rounding of the latitude on its way through
        // storage and JSON.
        assertEquals(22.54, point.get("latitude").getAsDouble(), 1e-6);
        assertEquals("粤B12345", point.get("vehicleNumber").getAsString());
        // Ends the location updates that init started.
        LocationUtil.stopLocation();
    }

    @Test
    public void failedUploadLeavesTheRowForTheNextCycle() throws Exception {
        DatabaseHelper.getInstance().addDriverTaskLog(
                DriverTaskLogResult.buildOneDriverTaskLogResult(1002L, "755A", "T1002", 1, "siji", 2, new Date()));
        // The socket takes a free port and closes at the end of the try, so nothing listens there
        // and the upload's connection fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            DriverSession.pointServersAt(app, "http://127.0.0.1:" + closed.getLocalPort());
        }

        fireMinutelyAlarm();

        // A failed upload keeps its single row and marks it Failed instead of deleting it.
        assertTrue(services.runUntil(() -> {
            List<DriverTaskLogResult> logs = DatabaseHelper.getInstance().getDriverTaskLogs();
            return logs.size() == 1 && logs.get(0).getStatus() == UploadStatus.Failed;
        }));
        // The default is true, so only a broadcast that explicitly carries false passes.
        assertFalse(lastBroadcast("task_log_uploaded").getBooleanExtra("updating_routing_ui", true));

        DriverSession.pointServersAt(app, backend.url());
        // Pointing back at the stub and firing again retries the same row. Exactly one request
        // arrives, because the first attempt never connected.
        fireMinutelyAlarm();

        assertTrue(services.runUntil(() -> DatabaseHelper.getInstance().getDriverTaskLogs().isEmpty()));
        assertEquals(1, backend.requests("/resource/driverTaskLog/uploadDriverTaskLog").size());
    }

    /** What the system does when the minutely alarm goes off: the intent it holds starts BackgroundTaskService. */
    private void fireMinutelyAlarm() {
        // start() is called each time so that an alarm exists. Delivering the saved intent of its
        // PendingIntent plays the firing without waiting a minute.
        MinutelyTaskScheduler.start();
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        services.deliver(shadowOf(shadowOf(alarmManager).getNextScheduledAlarm().operation).getSavedIntent());
    }

    /**
     * Scans every recorded broadcast and keeps the last one whose action matches. Returns null if
     * none matches.
     */
    private Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }
}
