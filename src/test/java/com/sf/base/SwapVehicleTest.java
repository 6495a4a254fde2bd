package com.sf.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.carrier.activities.LoginSession;
import com.sf.contacts.domain.DriveVehicleDetail;
import com.sf.contacts.domain.DriverTaskWithStateArray;
import com.sf.framework.RunningTaskTest;
import com.sf.framework.SwapVehicleInfoFillActivity;
import com.sf.framework.activities.AbnormalSwapVehicleReasonOptionActivity;
import com.sf.framework.activities.ExternalSwapVehicleActivity;
import com.sf.framework.activities.ScanStartTaskActivity;
import com.sf.framework.activities.SwapScanVehicleNumberActivity;
import com.sf.framework.activities.SwapVehicleActivity;
import com.sf.framework.activities.TempVehicleNewFirstActivity;
import com.sf.framework.activities.TempVehicleNewSecondActivity;
import com.sf.framework.fragment.task.DriverTaskQueryRequest;
import com.sf.framework.local.DriverTaskLocal;
import com.sf.framework.request.AbnormalSwapApprovalRequest;
import com.sf.framework.request.VehicleExamineSaveRequest;
import com.sf.itsp.domain.DriveVehicleDetailResult;
import com.sf.itsp.domain.User;
import com.sf.trtms.enterprise.R;
import com.sf.trtmstask.task.domain.AbnormalSwapApprovalParam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Swapping the vehicle of a running task from its operation screen's menu, as each driver does: the enterprise driver's
 * external swap, the SF driver's normal and abnormal swaps with the start miles they rest on, the restart after an approved
 * swap; and a temporary vehicle with its photo.
 */
@RunWith(RobolectricTestRunner.class)
public class SwapVehicleTest {

    private LoginSession session;

    @After
    public void tearDown() throws Exception {
        session.stop();
    }

    @Test
    public void enterpriseDriverSwapsToAScannedVehicleAndTheTaskRunsOnIt() throws Exception {
        session = LoginSession.logIn(User.UserType.Enterprise_driver, "siji", "siji123");
        // his running task, tapped on the home's list
        TaskOperationActivity screen = RunningTaskTest.openPending(session, 1002L);
        Intent started = swapFromMenu(screen);
        assertEquals(ExternalSwapVehicleActivity.class.getName(), started.getComponent().getClassName());
        ExternalSwapVehicleActivity swap = session.open(started);

        // nothing filled in: the screen's own check
        swap.findViewById(R.id.tv_change_vehicle_btn).performClick();
        assertEquals(swap.getString(R.string.swap_location_null), ShadowToast.getTextOfLatestToast());

        ((TextView) swap.findViewById(R.id.location_edit_text)).setText("深圳市宝安区福永中转场");
        // the new vehicle's plate, scanned on the scan screen the field opens
        SwapScanVehicleNumberActivity plate = session.follow(swap.findViewById(R.id.tv_swapped_vehicle_number));
        session.scanQr(plate, "粤B88888");
        assertTrue(plate.isFinishing());
        LoginSession.returnResult(swap, plate);
        scan(swap, swap.findViewById(R.id.tv_swapped_plate_number), "FZ0001");
        JsonObject sent = confirmSwap(screen, started, swap, "/resource/changeVehicle/out/normalExchange", "粤B88888");
        assertEquals("粤B12345", sent.get("currentVehicle").getAsString());
        assertEquals("FZ0001", sent.get("carSign").getAsString());
        assertEquals("深圳市宝安区福永中转场", sent.get("changeAddress").getAsString());
    }

    @Test
    public void sfDriversFirstStartTakesTheVehiclesLastMileageAndANormalSwapCountsFromIt() throws Exception {
        session = LoginSession.logIn(User.UserType.SF_driver, "sfsiji", "sf123");
        // the vehicle's collect at the end of the driver's earlier task, as the app uploads it: under the bar code he
        // accepted that task by, which the app keeps as the task's vehicle (ScanActivity.submitVehicleNumber)
        DriveVehicleDetail collect = new DriveVehicleDetail();
        collect.setTaskId(1013);
        collect.setDeptCode("755W");
        collect.setVehicleCode("V000013");
        collect.setOperationType(DriveVehicleDetailResult.DriveOperationType.COLLECT.ordinal());
        collect.setEndMileage(52000);
        new VehicleExamineSaveRequest(session.app).setVehicleDetail(collect).execute();
        assertTrue(session.waitFor(() -> !session.backend.requests("/resource/vehicleExamineService/save").isEmpty()));
        SfTaskOperationActivity screen = acceptTask();

        // the start step's operate tap at the start's hub: no drive record yet, so the start mileage is asked first
        RunningTaskTest.at(session, 22.58, 113.95);   // 755W
        screen.findViewById(R.id.operate_button).performClick();
        session.settle();
        View dialog = ((DialogFragment) screen.getFragmentManager().findFragmentByTag("anything")).getView();
        TextView mileage = (TextView) dialog.findViewById(R.id.drive_mileage_edit_text);
        assertTrue(session.waitFor(() -> "52000".equals(mileage.getText().toString())));
        dialog.findViewById(R.id.positive_button).performClick();
        Intent sealScan = session.nextStarted(screen);
        assertEquals(ScanStartTaskActivity.class.getName(), sealScan.getComponent().getClassName());
        shadowOf(screen).receiveResult(sealScan, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_string", "FZ1005"));
        assertTrue(session.services.runUntil(
                () -> session.backend.requests("/resource/vehicleExamineService/save").size() == 2));

        Intent started = swapFromMenu(screen);
        SwapVehicleActivity swap = session.open(started);
        fillSwap(swap, "755W", "52300", "45", "30000");
        scan(swap, swap.findViewById(R.id.tv_swapped_vehicle_number), "粤B77777");
        scan(swap, swap.findViewById(R.id.tv_swapped_plate_number), "FZ0002");
        JsonObject sent = confirmSwap(screen, started, swap, "/resource/changeVehicle/inner/normalExchange", "粤B77777");
        // the miles driven since the start: the current ones less the start miles the swap screen loaded
        assertEquals(300, sent.get("actualMiles").getAsInt());
    }

    @Test
    public void sfDriversAbnormalSwapAwaitsApprovalAndOnceApprovedTheRestartRunsTheTaskAgain() throws Exception {
        session = LoginSession.logIn(User.UserType.SF_driver, "sfsiji", "sf123");
        SfTaskOperationActivity screen = acceptTask();
        assertEquals(View.VISIBLE, screen.operateLayout.getVisibility());
        Intent started = swapFromMenu(screen);
        SwapVehicleActivity swap = session.open(started);
        LoginSession.click(swap.getWindow().getDecorView(), "异常换车");
        ((TextView) swap.findViewById(R.id.location_edit_text)).setText("G4京港澳高速韶关段");
        swap.findViewById(R.id.abnormal_swap_reason_options).performClick();
        Intent picker = session.nextStarted(swap);
        AbnormalSwapVehicleReasonOptionActivity reasons = session.open(picker);
        LoginSession.click(reasons.getWindow().getDecorView(), "车辆故障");
        returnTo(swap, picker, reasons);
        ((TextView) swap.findViewById(R.id.abnormal_swap_reason_description)).setText("发动机故障");
        swap.findViewById(R.id.tv_change_vehicle_btn).performClick();
        confirmDialog();
        assertTrue(session.waitFor(swap::isFinishing));

        JsonObject applied = session.backend.requests("/resource/changeVehicle/inner/abnormalExchangeApply").get(0).json();
        assertEquals("车辆故障", applied.get("changeReason").getAsString());
        // the task's vehicle as the driver's accept scan set it
        assertEquals("V000013", applied.get("currentVehicle").getAsString());
        // back on the task, reloaded: awaiting approval, it can't be operated nor its menu opened
        returnTo(screen, started, swap);
        assertTrue(session.waitFor(() -> screen.operateLayout.getVisibility() == View.GONE));
        assertEquals(View.GONE, screen.findViewById(R.id.right_image_button).getVisibility());

        // the SF carrier approves it with another vehicle, as its approval screen sends it
        AbnormalSwapApprovalParam approval = new AbnormalSwapApprovalParam();
        approval.setTaskId(1005);
        approval.setDeptCode("755W");
        approval.setCheckStatus(2);
        approval.setChangeVehicle("粤B66666");
        AtomicReference<ApiResponse> approved = new AtomicReference<>();
        new AbnormalSwapApprovalRequest(session.app).setApprovalParam(approval).setSuccessListener(approved::set).execute();
        assertTrue(session.waitFor(() -> approved.get() != null));

        // the driver goes back to the home, whose list reloads as it comes to the front, and opens his task again
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        device.callActivityOnPause(session.home());
        device.callActivityOnResume(session.home());
        session.settle();
        SfTaskOperationActivity reopened = RunningTaskTest.openPending(session, 1005L);
        assertTrue(session.waitFor(() -> reopened.fillSwapInfoButton.getVisibility() == View.VISIBLE));
        reopened.fillSwapInfoButton.performClick();
        Intent fill = session.nextStarted(reopened);
        SwapVehicleInfoFillActivity restart = session.open(fill);
        fillSwap(restart, "755w", "52410", "30", "81000");
        scan(restart, restart.findViewById(R.id.tv_swapped_car_sign), "FZ0003");
        restart.findViewById(R.id.tv_swap_vehicle_btn).performClick();
        confirmDialog();
        assertTrue(session.waitFor(restart::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(restart).getResultCode());

        JsonObject restarted = session.backend.requests("/resource/changeVehicle/inner/restart").get(0).json();
        assertEquals("粤B66666", restarted.get("changeVehicle").getAsString());
        assertEquals("755W", restarted.get("restartDeptCode").getAsString());
        assertEquals("FZ0003", restarted.get("changeCarSign").getAsString());
        returnTo(reopened, fill, restart);
        assertTrue(session.waitFor(() -> reopened.operateLayout.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, reopened.fillSwapInfoButton.getVisibility());
    }

    @Test
    public void temporaryVehicleIsStoredWithItsUploadedPhotoAndBothStepsClose() throws Exception {
        session = LoginSession.logIn(User.UserType.SF_driver, "sfsiji", "sf123");
        TempVehicleNewFirstActivity first = session.open(TempVehicleNewFirstActivity.class);
        ((TextView) first.findViewById(R.id.et_provider_name)).setText("顺达运输");
        answer(first, first.findViewById(R.id.tv_vehicle_number), new Intent().putExtra("VehicleNumber", "粤B55555"));
        ((TextView) first.findViewById(R.id.et_vehicle_volume)).setText("40");
        ((TextView) first.findViewById(R.id.et_vehicle_length)).setText("9.6");
        first.findViewById(R.id.date_select_button).performClick();
        DatePickerDialog registered = (DatePickerDialog) ShadowDialog.getLatestDialog();
        registered.updateDate(2020, 4, 6);
        registered.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        session.settle();
        ((TextView) first.findViewById(R.id.et_putin_note)).setText("车况良好");
        first.findViewById(R.id.tv_next_step_btn).performClick();
        TempVehicleNewSecondActivity second = session.open(session.nextStarted(first));

        ((TextView) second.findViewById(R.id.acceptance_days)).setText("7");
        second.findViewById(R.id.add_license_picture).performClick();
        File photo = new File(session.app.getFilesDir(), "license.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        answer(second, LoginSession.find(shadowOf(session.app).getLatestPopupWindow().getContentView(), "拍照"),
                new Intent().putExtra("photo_path", photo.getAbsolutePath()));
        ShadowToast.reset();
        second.findViewById(R.id.submit_button).performClick();
        assertTrue(session.waitFor(() -> second.isFinishing() && first.isFinishing()));
        assertEquals(second.getString(R.string.upload_new_temp_vehicle_success), ShadowToast.getTextOfLatestToast());

        String fileId = new JsonParser().parse(session.backend.requests("/img/shiva-trtms/upload").get(0).header("ehead"))
                .getAsJsonObject().get("fileId").getAsString();
        JsonObject stored = session.backend.requests("/resource/allVehicle/uploadTempVehicleData").get(0).json();
        assertEquals(fileId, stored.get("ciPhotoName").getAsString());
        assertEquals(fileId, stored.get("ciPhotoPath").getAsString());
        assertEquals("粤B55555", stored.get("vehicleNumber").getAsString());
        assertEquals("2020-05-06", stored.get("dlRegDt").getAsString());
    }

    /** sfsiji taps his pending task 1005 on the home's list and accepts it by scanning its vehicle's bar code. */
    private SfTaskOperationActivity acceptTask() throws Exception {
        return RunningTaskTest.accept(session, RunningTaskTest.openPending(session, 1005L), "V000013");
    }

    /** The task as the stand-in answers DriverTaskQueryRequest, in the form the task screens take it. */
    private DriverTaskLocal task(long id, String deptCode) throws Exception {
        AtomicReference<ApiResponse> reply = new AtomicReference<>();
        new DriverTaskQueryRequest(session.app).setQueryParams(String.valueOf(id), deptCode).setSuccessListener(reply::set)
                .execute();
        session.waitFor(() -> reply.get() != null);
        DriverTaskWithStateArray found = (DriverTaskWithStateArray) JsonUtils.fromJson(reply.get().body,
                TypeToken.get(DriverTaskWithStateArray.class));
        return DriverTaskLocal.convertFromDriverTaskWithStateArray(Collections.singletonList(found)).get(0);
    }

    /** Taps the navigation bar's ⋯ and the menu's swap; returns the screen it starts. */
    private Intent swapFromMenu(Activity screen) throws Exception {
        screen.findViewById(R.id.right_image_button).performClick();
        LoginSession.click(shadowOf(session.app).getLatestPopupWindow().getContentView(), "换车");
        return session.nextStarted(screen);
    }

    /**
     * Confirms the swap screen's page and then its dialog; back on the task's screen, the task runs on the new vehicle there
     * and on the stand-in. Returns what the swap posted.
     */
    private JsonObject confirmSwap(TaskOperationActivity screen, Intent started, Activity swap, String path, String vehicle)
            throws Exception {
        swap.findViewById(R.id.tv_change_vehicle_btn).performClick();
        confirmDialog();
        assertTrue(session.waitFor(swap::isFinishing));
        returnTo(screen, started, swap);
        assertEquals(vehicle, task(screen.getDriverTaskId(), screen.getDeptCode()).getVehicleNumber());
        assertTrue(LoginSession.find(screen.findViewById(R.id.common_data_view), vehicle) != null);
        JsonObject sent = session.backend.requests(path).get(0).json();
        assertEquals(vehicle, sent.get("changeVehicle").getAsString());
        return sent;
    }

    /** Taps the field and answers the scan screen it opens with the code. */
    private void scan(Activity screen, View field, String code) throws Exception {
        answer(screen, field, new Intent().putExtra("result_string", code));
    }

    /** Taps the view and answers the screen it opens with the result. */
    private void answer(Activity screen, View view, Intent result) throws Exception {
        view.performClick();
        shadowOf(screen).receiveResult(session.nextStarted(screen), Activity.RESULT_OK, result);
    }

    /** Types the point code, the current miles, the toll and the new vehicle's miles: the fields both swap forms have. */
    private static void fillSwap(Activity screen, String pointCode, String miles, String toll, String swappedMiles) {
        ((TextView) screen.findViewById(R.id.et_point_code)).setText(pointCode);
        ((TextView) screen.findViewById(R.id.et_current_mileage)).setText(miles);
        ((TextView) screen.findViewById(R.id.et_toll_charge)).setText(toll);
        ((TextView) screen.findViewById(R.id.et_swapped_mile)).setText(swappedMiles);
    }

    /** Hands what the finished screen set back to the screen that started it. */
    private void returnTo(Activity screen, Intent started, Activity finished) throws Exception {
        shadowOf(screen).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        session.settle();
    }

    private void confirmDialog() throws Exception {
        session.settle();
        LoginSession.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    }
}
