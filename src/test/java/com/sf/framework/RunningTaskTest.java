package com.sf.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sf.base.RoutingReviewActivity;
import com.sf.base.SfTaskOperationActivity;
import com.sf.base.TaskOperationActivity;
import com.sf.base.TaskStepNode;
import com.sf.carrier.activities.LoginSession;
import com.sf.contacts.domain.TaskStateType;
import com.sf.framework.activities.ExternalDriverChangeShiftsActivity;
import com.sf.framework.activities.ScanActivity;
import com.sf.framework.domain.TaskOperateType;
import com.sf.framework.fragment.task.CommonTaskMoreOperationActivity;
import com.sf.framework.fragment.task.CompletedTaskFragment;
import com.sf.framework.fragment.task.PendingTaskFragment;
import com.sf.framework.fragment.task.StartCheckInfoActivity;
import com.sf.framework.fragment.task.TryStartingTaskActivity;
import com.sf.itsp.activities.CheckInfoActivity;
import com.sf.itsp.activities.FuelChargingActivity;
import com.sf.itsp.activities.StartCheckVehicleActivity;
import com.sf.itsp.domain.User;
import com.sf.itsp.service.StartedServices;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.itsp.views.DriveVehicleDetailDialog;
import com.sf.stub.backend.StubBackend;
import com.sf.trtms.enterprise.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Running a task as the driver does it: accepting it by scanning the vehicle's bar code, its steps stop by stop with
 * their scans and fences, changing shifts; an SF driver's refuel once started, a finished task with its more operations,
 * and the vehicles under check.
 */
@RunWith(RobolectricTestRunner.class)
public class RunningTaskTest {

    private static final String UPLOAD = "/resource/driverTaskLog/uploadDriverTaskLog";

    private LoginSession session;

    @After
    public void tearDown() throws Exception {
        session.stop();
    }

    @Test
    public void scannedBarCodeAcceptsTheTaskAfterADashedOneIsRefused() throws Exception {
        session = LoginSession.logIn(User.UserType.Enterprise_driver, "siji2", "siji123");
        ScanActivity scan = openScan(session, openPending(session, 1004L));

        ShadowToast.reset();
        session.scan(scan, "V-000012");
        assertEquals(session.app.getString(R.string.SCAN_CORRECT_VEHICLE_SERIAL), ShadowToast.getTextOfLatestToast());
        session.scan(scan, "V000012");
        confirm(session);

        assertEquals(TaskOperationActivity.class.getName(), session.nextStarted(scan).getComponent().getClassName());
        JsonObject log = sentLogs().get(0);
        assertEquals(1004L, log.get("driverTaskId").getAsLong());
        assertEquals("V000012", log.get("vehicleCode").getAsString());
        assertEquals(TaskOperateType.Accept.ordinal(), log.get("operateType").getAsInt());
    }

    @Test
    public void threeStopTaskRunsStepByStepAndIsReadBackFinished() throws Exception {
        TaskOperationActivity operation = acceptedThreeStopTask();
        ListView steps = (ListView) operation.findViewById(R.id.routing_view);
        assertEquals(5, steps.getAdapter().getCount());
        assertEquals(1, storedLogs());

        ShadowToast.reset();
        returnResult(operation, scanAfterOperate(operation, "SEAL-01"));
        assertEquals(session.app.getString(R.string.scan_correct_seal_logo_number), ShadowToast.getTextOfLatestToast());
        assertEquals(1, storedLogs());
        returnResult(operation, scanAfterOperate(operation, "SEAL01"));
        confirm(session);
        assertUploaded(2);
        // still at the first stop, the arrival is outside the next stop's fence: the driver is asked, nothing is stored
        assertNull(operate(operation));
        String prompt = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_check_depart_radis_content))
                .getText().toString();
        assertTrue(prompt, prompt.startsWith("当前位置不在网点范围内"));
        assertEquals(2, storedLogs());
        at(session, 22.81, 113.80);   // 769D
        assertNull(operate(operation));
        confirm(session);
        assertUploaded(3);
        returnResult(operation, scanAfterOperate(operation, "SEAL02"));
        confirm(session);
        assertUploaded(4);
        at(session, 23.31, 113.35);   // 020B
        assertNull(operate(operation));
        confirm(session);
        assertUploaded(5);

        assertEquals(TaskStateType.Finish.type, DatabaseHelper.getInstance().getDriverTaskLocal(1007L, "755A").getState());
        List<Integer> types = new ArrayList<>();
        for (JsonObject log : sentLogs()) {
            types.add(log.get("operateType").getAsInt());
        }
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), types);
        assertEquals("SEAL02", sentLogs().get(3).get("serial").getAsString());

        // the driver opens the task again on a fresh phone: its steps come back from the stand-in, finished
        StartedServices.closeDatabases();
        session.app.deleteDatabase("itsp.db");
        TaskOperationActivity reopened = session.open(operation.getIntent());
        ListView readBack = (ListView) reopened.findViewById(R.id.routing_view);
        session.waitFor(() -> readBack.getAdapter().getCount() == 5);
        for (int i = 0; i < 5; i++) {
            assertTrue(((TaskStepNode) readBack.getAdapter().getItem(i)).hasLog());
        }
        assertEquals(View.GONE, reopened.findViewById(R.id.operate_layout).getVisibility());
    }

    @Test
    public void shiftChangeFromTheMenuIsStoredAndOpensTheReview() throws Exception {
        TaskOperationActivity operation = acceptedThreeStopTask();
        returnResult(operation, scanAfterOperate(operation, "SEAL01"));
        confirm(session);

        operation.findViewById(R.id.right_image_button).performClick();
        PopupWindow menu = shadowOf(session.app).getLatestPopupWindow();
        ExternalDriverChangeShiftsActivity shifts = session.follow(menu.getContentView().findViewById(R.id.shift_button));
        EditText phone = (EditText) shifts.findViewById(R.id.change_shift_driver_account);
        phone.setText("1380000003");
        ShadowToast.reset();
        shifts.findViewById(R.id.confirm_button).performClick();
        assertEquals(session.app.getString(R.string.shifts_phonenumber_error), ShadowToast.getTextOfLatestToast());
        phone.setText("13800000003");
        shifts.findViewById(R.id.confirm_button).performClick();
        confirm(session);
        // the success message closes itself, then the review opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        JsonObject sent = new JsonParser().parse(session.backend.requests("/resource/changeShifts/saveChangeShiftsNew").get(0)
                .json().get("changeShifts").getAsString()).getAsJsonObject();
        assertEquals(1007L, sent.get("taskId").getAsLong());
        assertEquals("siji2", sent.get("oldEmpCode").getAsString());
        assertEquals("13800000003", sent.get("newEmpCode").getAsString());
        assertEquals(RoutingReviewActivity.class.getName(), session.nextStarted(shifts).getComponent().getClassName());
    }

    @Test
    public void finishedTaskReviewListsItsStepsAndMoreOperationsInTimeOrder() throws Exception {
        session = LoginSession.logIn(User.UserType.SF_driver, "sfsiji", "sf123");
        CompletedTaskFragment tab = DriverHomesTest.taskTab(session.home(), CompletedTaskFragment.class);
        ((ViewPager) tab.getParentFragment().getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        View completed = tab.getView();
        session.waitFor(() -> DriverHomesTest.ids(completed).contains(1013L));
        int row = DriverHomesTest.ids(completed).indexOf(1013L);
        ((ListView) completed.findViewById(R.id.driver_task_list_view)).performItemClick(null, row, row);
        RoutingReviewActivity review = session.open(session.nextStarted(session.home()));

        ListView steps = (ListView) review.findViewById(R.id.routing_view);
        session.waitFor(() -> steps.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) {
            assertTrue(((TaskStepNode) steps.getAdapter().getItem(i)).hasLog());
        }
        review.findViewById(R.id.right_image_button).performClick();
        PopupWindow menu = shadowOf(session.app).getLatestPopupWindow();
        CommonTaskMoreOperationActivity more = session.follow(menu.getContentView().findViewById(R.id.more_operation_button));
        ListView operations = (ListView) more.findViewById(R.id.more_operation_list_view);
        session.waitFor(() -> operations.getAdapter().getCount() == 4);
        assertEquals(Arrays.asList("出车", "加油", "换班", "收车"), texts(operations, R.id.type_title_view));
    }

    @Test
    public void vehiclesUnderCheckOpenTheStartCheckOrTheLastCheckWithItsItems() throws Exception {
        session = LoginSession.logIn(User.UserType.SF_driver, "sfsiji", "sf123");
        ListView vehicles = DriverFormsTest.vehiclesTab(session);

        vehicles.performItemClick(null, 0, 0);
        CheckInfoActivity typed = session.open(session.nextStarted(session.home()));
        assertEquals("0101", typed.getIntent().getStringExtra("check_type"));
        assertEquals(StartCheckVehicleActivity.class.getName(),
                nextAfterClick(typed, typed.findViewById(R.id.start_check_button)).getComponent().getClassName());

        vehicles.performItemClick(null, 1, 1);
        Intent last = session.nextStarted(session.home());
        assertEquals(StartCheckInfoActivity.class.getName(), last.getComponent().getClassName());
        StartCheckInfoActivity check = session.open(last);
        List<String> values = texts((ListView) check.findViewById(R.id.item_list_view), R.id.item_value_view);
        assertTrue(values.toString(), values.contains("轮胎磨损严重"));
        assertTrue(values.toString(), values.contains("转向灯不亮"));
    }

    @Test
    public void sfDriverRefuelsTheStartedTaskAndTheRefuelIsStored() throws Exception {
        session = LoginSession.logIn(User.UserType.SF_driver, "sfsiji", "sf123");
        shadowOf(session.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SfTaskOperationActivity operation = accept(session, openPending(session, 1005L), "V000013");
        session.waitFor(() -> ((ListView) operation.findViewById(R.id.routing_view)).getAdapter().getCount() == 3);
        at(session, 22.58, 113.95);   // 755W

        // the start: the vehicle's mileage first, then the seal's scan
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        operation.findViewById(R.id.operate_button).performClick();
        View mileage = session.shown(operation, DriveVehicleDetailDialog.class, "anything");
        ((TextView) mileage.findViewById(R.id.drive_mileage_edit_text)).setText("52000");
        mileage.findViewById(R.id.positive_button).performClick();
        ScanActivity seal = session.open(session.nextStarted(operation));
        session.scan(seal, "SEAL1005");
        returnResult(operation, seal);
        confirm(session);

        operation.findViewById(R.id.right_image_button).performClick();
        FuelChargingActivity fuel = session.follow(
                shadowOf(session.app).getLatestPopupWindow().getContentView().findViewById(R.id.gas_button));
        // an SF task's refuel has no mileage limit beyond its start
        DriverFormsTest.refuel(fuel, "53000");
        JsonObject refuel = DriverFormsTest.storedRefuel(session, fuel);
        assertEquals(1005L, refuel.get("taskId").getAsLong());
        assertEquals(53000, refuel.get("fuelChargingMileage").getAsInt());
    }

    /** siji2, its main driver, with no running task, accepts the three-stop task from his pending tab at its first stop. */
    private TaskOperationActivity acceptedThreeStopTask() throws Exception {
        session = LoginSession.logIn(User.UserType.Enterprise_driver, "siji2", "siji123");
        // the clean-up the application started at its launch runs before the driver takes the task
        session.services.runStartedWork();
        shadowOf(session.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TaskOperationActivity operation = accept(session, openPending(session, 1007L), "V000011");
        session.waitFor(() -> ((ListView) operation.findViewById(R.id.routing_view)).getAdapter().getCount() == 5);
        at(session, 22.67, 113.82);   // 755A
        return operation;
    }

    /** Taps the operate button (a while after the last tap) and opens the scan screen it starts, if it asks nothing first. */
    private <T extends Activity> T operate(TaskOperationActivity operation) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog asked = ShadowDialog.getLatestDialog();
        operation.findViewById(R.id.operate_button).performClick();
        Intent[] started = new Intent[1];
        session.waitFor(() -> (started[0] = shadowOf(operation).getNextStartedActivity()) != null
                || asking(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog() != asked);
        session.settle();
        return started[0] == null ? null : session.open(started[0]);
    }

    /** A question to the driver on the screen: a shown dialog that is not the loading indicator of a request. */
    static boolean asking(Dialog dialog) {
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
    }

    /** Taps the operate button and shows the code to the scan screen it opens. */
    private Activity scanAfterOperate(TaskOperationActivity operation, String code) throws Exception {
        ScanActivity scan = operate(operation);
        session.scan(scan, code);
        return scan;
    }

    /** Hands the finished scan screen's result back to the screen that asked for it. */
    private void returnResult(Activity to, Activity scan) throws Exception {
        assertTrue(scan.isFinishing());
        LoginSession.returnResult(to, scan);
        session.settle();
    }

    /** The step stored one more log on the phone, and the upload the app started sent it. */
    private void assertUploaded(int logs) throws Exception {
        assertEquals(logs, storedLogs());
        assertTrue(session.services.runUntil(() -> session.backend.requests(UPLOAD).size() == logs));
    }

    private int storedLogs() {
        return DatabaseHelper.getInstance().queryDriverTaskLogs(1007L, "755A").size();
    }

    /** The driver task logs the app sent, oldest first. */
    private List<JsonObject> sentLogs() {
        List<JsonObject> logs = new ArrayList<>();
        for (StubBackend.Request request : session.backend.requests(UPLOAD)) {
            logs.add(new JsonParser().parse(request.json().get("driverTaskLog").getAsString()).getAsJsonObject());
        }
        return logs;
    }

    /** The phone's position fix at the point. */
    public static void at(LoginSession session, double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) session.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * From the task's start screen: start, show the vehicle's bar code to the scan screen and confirm it; returns the
     * screen the accepted task is handed off to.
     */
    public static <T extends Activity> T accept(LoginSession session, TryStartingTaskActivity detail, String barCode)
            throws Exception {
        ScanActivity scan = openScan(session, detail);
        session.scan(scan, barCode);
        confirm(session);
        return session.open(session.nextStarted(scan));
    }

    /** From the task's start screen: start (confirming an early start) and the scan screen it opens. */
    private static ScanActivity openScan(LoginSession session, TryStartingTaskActivity detail) throws Exception {
        detail.findViewById(R.id.start_task).performClick();
        session.settle();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            confirm(session);
        }
        return session.open(session.nextStarted(detail));
    }

    /** Taps the task's row on the home's pending tab and opens the screen it starts. */
    public static <T extends Activity> T openPending(LoginSession session, long taskId) throws Exception {
        View pending = DriverHomesTest.taskTab(session.home(), PendingTaskFragment.class).getView();
        session.waitFor(() -> DriverHomesTest.ids(pending).contains(taskId));
        int row = DriverHomesTest.ids(pending).indexOf(taskId);
        ((ListView) pending.findViewById(R.id.driver_task_list_view)).performItemClick(null, row, row);
        return session.open(session.nextStarted(session.home()));
    }

    private Intent nextAfterClick(Activity screen, View view) throws Exception {
        view.performClick();
        return session.nextStarted(screen);
    }

    /** Presses the positive button of the dialog on top, a while after the last press (the app drops quick repeats). */
    static void confirm(LoginSession session) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        session.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.positive).performClick();
        session.settle();
    }

    /** The text of the view with the id in each row of the list (its footer left out). */
    static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
