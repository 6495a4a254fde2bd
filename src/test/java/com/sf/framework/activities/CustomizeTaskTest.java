/*
 * Drives the SF driver app's customize-task screens under Robolectric and checks what the screens
 * show and what the stub backend received or now holds. Each test logs in, taps views, reaches
 * dialogs through the screen's fragment manager and popup windows through the shadow application,
 * and opens each next screen from the intent the previous one started. The session, its backend,
 * the home activity and the Manage page are set in setUp and shared by the helpers, and tearDown
 * stops the session. Backend state is read two ways: from recorded requests by path, whose bodies
 * often hold a nested JSON string that is parsed a second time, and from fresh POSTs sent through
 * ask with the app's stored token.
 */
package com.sf.framework.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sf.carrier.activities.CustomizeTaskCarReceiverConfirmDialog;
import com.sf.carrier.activities.LoginActivity;
import com.sf.carrier.activities.LoginSession;
import com.sf.contacts.domain.CustomizeTaskTemplate;
import com.sf.framework.activities.customize.CustomizeHandOffActivity;
import com.sf.framework.fragment.task.ManagerFragment;
import com.sf.itsp.activities.CustomizeTaskAbnormityReportActivity;
import com.sf.itsp.activities.CustomizeTaskGenerateActivity;
import com.sf.itsp.domain.CustomizeTaskResult;
import com.sf.itsp.domain.CustomizeTaskRoute;
import com.sf.itsp.domain.DriveVehicleDetailResult;
import com.sf.itsp.domain.User;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.stub.backend.StubBackend;
import com.sf.trtms.enterprise.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SF driver's customize tasks, from the Manage tab: templates generated, updated and deleted on the stand-in and on
 * the phone, a template started and run step by step, the task list, its more operations and its abnormity reports.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomizeTaskTest {

    /**
     * Owns the stub backend, the background services and the app object; it is created in setUp
     * and stopped in tearDown, so each test gets a fresh one.
     */
    private LoginSession session;
    /**
     * The same object as session.backend, kept as a field for short access to recorded requests.
     */
    private StubBackend backend;
    /**
     * The home screen after login; most screens reached from the Manage page are found as the next
     * activity it started.
     */
    private SfDriverMainActivity home;
    /**
     * The customize-task page inside the second pager tab; its view holds the template list, the
     * generate button and the task-list button.
     */
    private ManageFragment manage;

    @Before
    public void setUp() throws Exception {
        // Starts a session for the SF driver user type before any screen exists.
        session = LoginSession.start(User.UserType.SF_driver);
        backend = session.backend;
        // what the app starts on launch (its clean-up of old local data) runs before the driver logs in
        session.services.runStartedWork();
        // Opens the login screen, logs in with the seeded account and opens the activity the login
        // started; the backend queries below ask for this account name, sfsiji.
        home = session.open(session.logIn(session.open(LoginActivity.class), "sfsiji", "sf123"));
        ((ViewPager) home.findViewById(R.id.view_paper)).setCurrentItem(1);
        // Lets the page switch settle so its fragments are attached before manageTab searches
        // them.
        session.settle();
        manage = manageTab();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, passed or failed, because JUnit always calls @After methods.
        session.stop();
    }

    @Test
    public void generatedTemplateIsStoredAndListedWithTheSeededOnes() throws Exception {
        // The seeded account starts with two templates.
        assertEquals(2, rows(templateList()).size());
        tap(manage.getView().findViewById(R.id.tool_view));
        CustomizeTaskGenerateActivity generate = session.open(session.nextStarted(home));

        // Confirming before a task type is chosen is refused with a toast.
        tap(generate.findViewById(R.id.positive_button));
        assertEquals("请选择任务类型", ShadowToast.getTextOfLatestToast());

        // The type list is a popup window; position 0 is the type the sent request later reports
        // as Refuel.
        tap(generate.findViewById(R.id.task_type_select_view));
        ((ListView) shadowOf(session.app).getLatestPopupWindow().getContentView().findViewById(R.id.type_select_list_view))
                .performItemClick(null, 0, 0);
        // The first attempt uses origin 755Z, which fails the dept-code check after the confirm
        // dialog.
        fill(generate, "755Z", "020B", "140", "3", "20");
        tap(generate.findViewById(R.id.positive_button));
        tap(inDialog(generate, R.id.positive));
        assertEquals("网点代码校验失败，请确认网点代码是否正确", ShadowToast.getTextOfLatestToast());

        // Lower-case 755w passes the check, and the stored template below holds it as 755W.
        fill(generate, "755w", "020B", "140", "3", "20");
        tap(generate.findViewById(R.id.positive_button));
        tap(inDialog(generate, R.id.positive));
        // A saved template finishes the generate screen.
        assertTrue(generate.isFinishing());

        // Exactly one save request was recorded, so the rejected attempt never reached the save
        // path.
        assertEquals(1, backend.requests("/resource/customizeTaskTemplate/save").size());
        JsonObject sent = backend.requests("/resource/customizeTaskTemplate/save").get(0).json();
        assertEquals(CustomizeTaskTemplate.CommonTaskType.Refuel.type, sent.get("taskType").getAsInt());
        // miles, hours and minutes are sent as the numbers typed: 140, 3 and 20.
        assertEquals(140, sent.get("miles").getAsInt());
        assertEquals(3, sent.get("hours").getAsInt());
        assertEquals(20, sent.get("minutes").getAsInt());
        // Reads the template back by the serial the app sent; the stored copy also carries a
        // destination address that the form never typed.
        JsonObject stored = template(sent.get("serial").getAsString());
        assertEquals("755W", stored.get("deptCode").getAsString());
        assertEquals("广州市白云区太和中转场", stored.get("destinationAddress").getAsString());
        // Back on home the list shows three rows, with the new template last at index 2.
        session.backTo(home);
        List<View> rows = rows(templateList());
        assertEquals(3, rows.size());
        View row = rows.get(2);
        assertEquals("755W", text(row, R.id.province_and_city_view));
        assertEquals("020B", text(row, R.id.destination_province_and_city_view));
        assertEquals("加油", text(row, R.id.task_type_value_view));
        assertEquals("755W", text(row, R.id.dept_code_tv));
    }

    @Test
    public void updateChangesTheTemplateAndDeleteRemovesIt() throws Exception {
        // Row 0 is template CTT-SF-1, as the lookup by serial below confirms.
        CustomizeTaskUpdateActivity update = openUpdate(0);
        ((EditText) update.findViewById(R.id.destination_code_text)).setText("571A");
        ((EditText) update.findViewById(R.id.miles_value_text)).setText("1300");
        // An update saves only after the confirm dialog; then a toast reports success and the
        // screen finishes.
        tap(update.findViewById(R.id.positive_button));
        tap(inDialog(update, R.id.positive));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(update.isFinishing());

        JsonObject stored = template("CTT-SF-1");
        assertEquals("571A", stored.get("destinationCode").getAsString());
        assertEquals(1300, stored.get("miles").getAsInt());
        // The first row now shows the new destination code and its address.
        View row = rows(templateList()).get(0);
        assertEquals("571A", text(row, R.id.destination_province_and_city_view));
        assertEquals("杭州市萧山区空港中转场", text(row, R.id.destination_address));

        // Delete is reached from the same update screen.
        CustomizeTaskUpdateActivity delete = openUpdate(0);
        tap(delete.findViewById(R.id.delete_button));
        tap(inDialog(delete, R.id.positive));
        // The delete result appears in a second dialog, whose positive button closes the screen.
        assertEquals("删除成功", ((TextView) inDialog(delete, R.id.message)).getText().toString());
        tap(inDialog(delete, R.id.positive));
        assertTrue(delete.isFinishing());
        // template returns null once no template with that serial is listed for sfsiji.
        assertNull(template("CTT-SF-1"));
        session.backTo(home);
        List<View> rows = rows(templateList());
        // One seeded template remains, and its origin is 020B.
        assertEquals(1, rows.size());
        assertEquals("020B", text(rows.get(0), R.id.province_and_city_view));
    }

    @Test
    public void startedTemplateRunsStepByStepAndEachStepsLogReachesTheStandIn() throws Exception {
        // Row 1 is the template whose origin, 020B, the task list later shows for the running
        // task.
        tap(rows(templateList()).get(1).findViewById(R.id.task_start_view));
        // The backend rejects this copilot code, so the dialog stays up with an error text.
        copilot("80099999");
        assertEquals("校验失败，请重新输入", ((TextView) inDialog(home, R.id.dialog_content_text)).getText().toString());
        // The accepted copilot code, typed into the latest dialog found again by inDialog.
        copilot("80012345");
        CustomizeHandOffActivity handOff = acceptWithTypedPlate();
        // The serial is read from the task result in the hand-off intent and must match the one
        // sent to saveCustomizeTaskAndStartLog.
        String serial = serial(handOff);
        JsonObject started = backend.requests("/resource/customizeTask/saveCustomizeTaskAndStartLog").get(0).json();
        assertEquals(serial, started.get("serial").getAsString());
        assertEquals("80012345", started.get("copilot").getAsString());

        depart(handOff);
        // runUntil drives the background services until the Start log has been sent.
        assertTrue(session.services.runUntil(() -> sentSteps(serial).size() == 1));
        tap(handOff.findViewById(R.id.executive_operation));
        // The collect dialog shows the departure mileage, 120000, typed in depart.
        assertEquals("120000公里", ((TextView) inDialog(handOff, R.id.drive_mileage_value)).getText().toString());
        ((EditText) inDialog(handOff, R.id.car_receiver_mileage)).setText("121400");
        ((EditText) inDialog(handOff, R.id.road_toll_edit_text)).setText("120");
        // The collect values are confirmed and then the receiver dialog is confirmed, which
        // finishes the task.
        tap(inDialog(handOff, R.id.positive_button));
        tap(inDialog(handOff, R.id.car_receiver_dialog_ok));
        assertTrue(session.services.runUntil(() -> sentSteps(serial).size() == 2));

        // Exactly two steps reached the log endpoint, Start and then Finish, in that order.
        assertEquals(Arrays.asList(CustomizeTaskRoute.Type.Start.ordinal(), CustomizeTaskRoute.Type.Finish.ordinal()),
                sentSteps(serial));
        // The phone database holds three logs for the serial, one more than were sent.
        assertEquals(3, DatabaseHelper.getInstance().getCustomizeTaskLogs(serial).size());
        // After the finish, the backend lists no executing task for sfsiji.
        assertEquals(0, ask("/resource/customizeTask/queryExecutingTask", "userName", "sfsiji").getAsJsonArray().size());
    }

    @Test
    public void collectFromTheReopenedTaskCountsItsMilesFromTheStartMileageTypedOnDeparture() throws Exception {
        // start takes the same path as the test above and ends on the hand-off screen.
        CustomizeHandOffActivity handOff = start();
        String serial = serial(handOff);
        depart(handOff);
        assertTrue(session.services.runUntil(() -> sentSteps(serial).size() == 1));

        // the running task opened again from the task list: another hand-off screen collects it
        CustomizeHandOffActivity reopened = openTask(taskList(), "020B");
        // The reopened screen holds the same task as the first one.
        assertEquals(serial, serial(reopened));
        tap(reopened.findViewById(R.id.executive_operation));
        ((EditText) inDialog(reopened, R.id.car_receiver_mileage)).setText("121400");
        ((EditText) inDialog(reopened, R.id.road_toll_edit_text)).setText("120");
        tap(inDialog(reopened, R.id.positive_button));
        tap(inDialog(reopened, R.id.car_receiver_dialog_ok));

        // waitFor polls until this task's collect record reaches vehicleExamineService/save.
        assertTrue(session.waitFor(() -> collected(serial) != null));
        assertEquals(121400, collected(serial).get("endMileage").getAsInt());
        // actualMiles is the collect mileage minus the departure mileage: 121400 − 120000 = 1400.
        assertEquals(1400, collected(serial).get("actualMiles").getAsInt());
    }

    @Test
    public void collectWaitsForTheStartMileageAndCountsAMileageTypedBeforeItCame() throws Exception {
        CustomizeHandOffActivity handOff = start();
        depart(handOff);
        // the collect dialog filled in and confirmed before its request for the start mileage has come back
        tapBeforeAnswers(handOff, handOff.findViewById(R.id.executive_operation));
        ((EditText) inShownDialog(handOff, R.id.car_receiver_mileage)).setText("110000");
        ((EditText) inShownDialog(handOff, R.id.road_toll_edit_text)).setText("120");
        // Confirming while the start mileage is still missing shows a loading toast and keeps the
        // dialog open, so its mileage field can be retyped below.
        tapBeforeAnswers(handOff, inShownDialog(handOff, R.id.positive_button));
        assertEquals("正在加载…", ShadowToast.getTextOfLatestToast());
        ((EditText) inShownDialog(handOff, R.id.car_receiver_mileage)).setText("121400");

        // inDialog settles, so the start-mileage answer arrives and the dialog shows 120000.
        assertEquals("120000公里", ((TextView) inDialog(handOff, R.id.drive_mileage_value)).getText().toString());
        // The on-duty mileage uses the value typed last, 121400 − 120000 = 1400, not the 110000
        // typed first.
        assertEquals("1400公里", ((TextView) inDialog(handOff, R.id.on_duty_mileage_value)).getText().toString());
        // The early confirm opened no receiver confirm dialog.
        assertTrue(handOff.getFragmentManager().getFragments().stream()
                .noneMatch(CustomizeTaskCarReceiverConfirmDialog.class::isInstance));
    }

    @Test
    public void shiftChangeOfTheRunningTaskIsStoredAndHandsTheTaskToTheCopilot() throws Exception {
        CustomizeHandOffActivity handOff = start();
        String serial = serial(handOff);
        depart(handOff);
        // button_second of the menu starts the shift change, which its dialog confirms.
        menu(handOff, R.id.button_second);
        tap(inDialog(handOff, R.id.positive));
        CustomTaskChangeShiftsActivity change = session.open(session.nextStarted(handOff));
        // The change screen proposes the copilot 80012345 given at start.
        assertEquals("80012345", text(change, R.id.change_shift_driver_account));
        ((EditText) change.findViewById(R.id.et_origin_mile)).setText("120080");
        tap(change.findViewById(R.id.confirm_button));
        tap(inDialog(change, R.id.positive));
        // Advances the main looper four seconds, so work posted with a delay within that span runs
        // before the stored record is queried.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        JsonObject stored = ask("/resource/changeShifts/queryByTaskSerial", "taskSerial", serial).getAsJsonArray()
                .get(0).getAsJsonObject();
        assertEquals("sfsiji", stored.get("oldEmpCode").getAsString());
        assertEquals("80012345", stored.get("newEmpCode").getAsString());
        // changeMiles is the mileage typed on the change screen, and the record is flagged as a
        // customize task with 1.
        assertEquals(120080, stored.get("changeMiles").getAsInt());
        assertEquals(1, stored.get("isCustomizeTask").getAsInt());
        // The change screen then opens a hand-off for the copilot, whose operation area is hidden.
        CustomizeHandOffActivity handedOver = session.open(session.nextStarted(change));
        assertEquals("80012345", text(handedOver, R.id.current_driver_code));
        assertEquals(View.GONE, handedOver.findViewById(R.id.operation_reference).getVisibility());
    }

    @Test
    public void taskListShowsRunningAndFinishedTasksAndAFinishedOnesMoreOperationsListItsRecords() throws Exception {
        // start adds a running task to the one seeded finished task, so the list has two rows.
        start();
        ListView tasks = taskList();
        List<View> rows = rows(tasks);
        assertEquals(2, rows.size());
        // Rows are found by their origin text, not by position.
        View running = row(rows, R.id.province_and_city_view, "020B");
        assertEquals("执行中", text(running, R.id.state_label_text));
        View finished = row(rows, R.id.province_and_city_view, "755A");
        assertEquals(View.VISIBLE, finished.findViewById(R.id.status_icon).getVisibility());

        // The finished task with origin 755A has serial CT-SF-1 and shows no operation area.
        CustomizeHandOffActivity handOff = openTask(tasks, "755A");
        assertEquals("CT-SF-1", serial(handOff));
        assertEquals(View.GONE, handOff.findViewById(R.id.operation_reference).getVisibility());
        // button_five opens the screen listing the task's records.
        menu(handOff, R.id.button_five);
        Activity more = session.open(session.nextStarted(handOff));
        List<View> records = rows((ListView) more.findViewById(R.id.more_operation_list_view));
        List<String> titles = new ArrayList<>();
        for (View record : records) {
            titles.add(text(record, R.id.type_title_view));
        }
        // Record titles in list order; the refuel row shows its amount and the shift row its
        // mileage.
        assertEquals(Arrays.asList("出车", "加油", "换班", "收车"), titles);
        assertEquals("1500.0元", text(records.get(1), R.id.second_text_view));
        assertEquals("换班里程：120100公里", text(records.get(2), R.id.fourth_text_view));
    }

    @Test
    public void finishedTasksReportsFromTheStandInAreListedThoughOneOfThemCannotBeStored() throws Exception {
        // the stand-in holds two reports of the finished task; the second names two photos but one server path
        CustomizeHandOffActivity handOff = openTask(taskList(), "755A");
        // button_first opens the task's abnormity report list.
        menu(handOff, R.id.button_first);
        Activity list = session.open(session.nextStarted(handOff));
        List<View> reports = rows((ListView) list.findViewById(R.id.abnormal_list_view));
        // Only one of the two seeded reports is listed.
        assertEquals(1, reports.size());
        assertEquals("前挡风玻璃被石子击裂", text(reports.get(0), R.id.abnormal_description));
    }

    @Test
    public void reportWithTwoPhotosIsListedFromTheStandInAndOpensItsDetail() throws Exception {
        CustomizeHandOffActivity handOff = start();
        String serial = serial(handOff);
        tap(handOff.findViewById(R.id.report_abnormity));
        CustomizeTaskAbnormityReportActivity report = session.open(session.nextStarted(handOff));
        // The type is picked at position 0 of the popup list and then confirmed in the same popup.
        tap(report.findViewById(R.id.abnormity_type_view));
        View types = shadowOf(session.app).getLatestPopupWindow().getContentView();
        ((ListView) types.findViewById(R.id.show_abnormity_type_list)).performItemClick(null, 0, 0);
        tap(types.findViewById(R.id.confirm_button));
        ((EditText) report.findViewById(R.id.abnormity_description)).setText("高速拥堵两小时");
        // Each photo goes through the camera and confirmation screens, one call per photo.
        takePhoto(report);
        takePhoto(report);
        tap(report.findViewById(R.id.upload_abnormity_confirm));
        tap(inDialog(report, R.id.positive));
        // Waits until the report save request is recorded; by then both photo uploads have been
        // recorded too.
        assertTrue(session.waitFor(() -> !backend.requests("/resource/customizeAbnormityReportService/save").isEmpty()));
        assertEquals(2, backend.requests("/img/shiva-trtms/upload").size());

        // the phone forgets its copy: what the list shows comes from the stand-in
        DatabaseHelper.getInstance().getWritableDatabase().delete("customize_task_abormity", null, null);
        menu(handOff, R.id.button_first);
        Activity list = session.open(session.nextStarted(handOff));
        ListView reports = (ListView) list.findViewById(R.id.abnormal_list_view);
        List<View> rows = rows(reports);
        assertEquals(1, rows.size());
        assertEquals("高速拥堵两小时", text(rows.get(0), R.id.abnormal_description));
        String type = text(rows.get(0), R.id.abnormal_type);
        // Tapping the row opens the detail screen, which shows the same type and description.
        reports.performItemClick(rows.get(0), 0, 0);
        Activity detail = session.open(session.nextStarted(list));
        assertEquals(CustomizeExceptionDetailActivity.class, detail.getClass());
        assertEquals(type, text(detail, R.id.abnormal_type_content));
        assertEquals("高速拥堵两小时", text(detail, R.id.abnormity_description_show));
        // The report travels as a JSON string inside the body's customizeTaskAbnormityReport
        // field, so it is parsed a second time.
        JsonObject sent = new JsonParser().parse(backend.requests("/resource/customizeAbnormityReportService/save").get(0)
                .json().get("customizeTaskAbnormityReport").getAsString()).getAsJsonObject();
        assertEquals(serial, sent.get("driverTaskId").getAsString());
        // serverPath joins the two uploaded paths with a comma.
        assertEquals(2, sent.get("serverPath").getAsString().split(",").length);
    }

    /** A photo taken with the app's camera screen and kept on its confirmation screen; the answer goes back to the report. */
    private void takePhoto(Activity report) throws Exception {
        GridView photos = (GridView) report.findViewById(R.id.photo_grid);
        // Lets the grid lay out and makes the last tap more than two seconds old.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The add cell is the grid's last child; its index serves as both position and id.
        int add = photos.getChildCount() - 1;
        photos.performItemClick(photos.getChildAt(add), add, add);
        // The camera intent is kept so the camera's result can be handed back to the report later.
        Intent toCamera = shadowOf(report).getNextStartedActivity();
        // Camera permission is granted before the camera screen starts, so it has no permission
        // prompt to wait on.
        shadowOf(session.app).grantPermissions(Manifest.permission.CAMERA);
        Activity camera = session.open(toCamera);
        tap(camera.findViewById(R.id.take_picture));
        Intent toConfirm = session.nextStarted(camera);
        Activity confirm = session.open(toConfirm);
        tap(confirm.findViewById(R.id.use_picture));
        // Results are delivered from the inside out: confirm's result to the camera first, then
        // the camera's result to the report.
        shadowOf(camera).receiveResult(toConfirm, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        shadowOf(report).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        session.settle();
    }

    /** The task's collect record (收车) as it reached the stand-in (null until it has). */
    private JsonObject collected(String serial) {
        for (StubBackend.Request sent : backend.requests("/resource/vehicleExamineService/save")) {
            // Each request's vehicleExamine field is itself a JSON string.
            JsonObject examine = new JsonParser().parse(sent.json().get("vehicleExamine").getAsString()).getAsJsonObject();
            // Only a record with this serial and the collect operation type matches; the first
            // such record in request order is returned.
            if (serial.equals(examine.get("taskSerial").getAsString())
                    && examine.get("operationType").getAsInt() == DriveVehicleDetailResult.DriveOperationType.COLLECT.ordinal()) {
                return examine;
            }
        }
        return null;
    }

    /** The operate types of the task's logs that reached saveCustomizeTaskLog, in the order they came. */
    private List<Integer> sentSteps(String serial) {
        List<Integer> steps = new ArrayList<>();
        for (StubBackend.Request sent : backend.requests("/resource/customizeTaskLog/saveCustomizeTaskLog")) {
            // Each request's customizeTaskLog field is a JSON string; logs with other serials are
            // skipped.
            JsonObject log = new JsonParser().parse(sent.json().get("customizeTaskLog").getAsString()).getAsJsonObject();
            if (serial.equals(log.get("serial").getAsString())) {
                steps.add(log.get("taskOperateType").getAsInt());
            }
        }
        return steps;
    }

    /** The Manage tab's task list (its right button), loaded. */
    private ListView taskList() throws Exception {
        // The page's right button opens the task list; each call opens a new list screen.
        tap(manage.getView().findViewById(R.id.right_button));
        CustomizeTaskListActivity list = session.open(session.nextStarted(home));
        return (ListView) list.findViewById(R.id.task_list_view);
    }

    /** Taps the task whose row shows the city and opens the hand-off screen it starts. */
    private CustomizeHandOffActivity openTask(ListView tasks, String city) throws Exception {
        List<View> rows = rows(tasks);
        View row = row(rows, R.id.province_and_city_view, city);
        // The position passed is the row's index among the bound rows.
        tasks.performItemClick(row, rows.indexOf(row), 0);
        session.settle();
        // The list's context is its activity, which started the hand-off.
        return session.open(session.nextStarted((Activity) tasks.getContext()));
    }

    /** The row whose view shows the text. */
    private static View row(List<View> rows, int id, String shown) {
        for (View row : rows) {
            if (shown.equals(text(row, id))) {
                return row;
            }
        }
        // A missing row fails the test with the text that was looked for.
        throw new AssertionError("no row shows " + shown);
    }

    /** Starts the seeded template with a copilot as the driver does: copilot 80012345, plate typed on the scan's manual input. */
    private CustomizeHandOffActivity start() throws Exception {
        // Row 1 is the seeded template with origin 020B.
        tap(rows(templateList()).get(1).findViewById(R.id.task_start_view));
        copilot("80012345");
        return acceptWithTypedPlate();
    }

    private void copilot(String employeeCode) throws Exception {
        ((EditText) inDialog(home, R.id.edit_message)).setText(employeeCode);
        // Uses the latest shown dialog of home that has the edit field.
        tap(inDialog(home, R.id.positive));
    }

    /** From the scan the template's start opened: manual input, the plate typed, the task accepted; its hand-off. */
    private CustomizeHandOffActivity acceptWithTypedPlate() throws Exception {
        // The template's start opens a scan screen, which is left through manual input.
        CustomizeTryStartScanActivity scan = session.open(session.nextStarted(home));
        tap(scan.findViewById(R.id.manual_input));
        CustomizeTaskManualInputActivity input = session.open(session.nextStarted(scan));
        ((EditText) input.findViewById(R.id.vehicle_code_input)).setText("粤B12345");
        tap(input.findViewById(R.id.submit_button));
        // The input screen finishes only after background services run, and runUntil drives them
        // until it has.
        assertTrue(session.services.runUntil(input::isFinishing));
        // The hand-off is read from the input screen's shadow as its next started activity.
        return session.open(shadowOf(input).getNextStartedActivity());
    }

    /** The task's departure: start mileage and weather, then the confirmation of its type. */
    private void depart(CustomizeHandOffActivity handOff) throws Exception {
        // The first tap opens the departure dialog, with its start mileage and weather.
        tap(handOff.findViewById(R.id.executive_operation));
        ((EditText) inDialog(handOff, R.id.drive_mileage_edit_text)).setText("120000");
        tap(inDialog(handOff, R.id.positive_button));
        // The second dialog confirms the task type.
        tap(inDialog(handOff, R.id.positive));
    }

    private static String serial(CustomizeHandOffActivity handOff) {
        // Reads the CustomizeTaskResult stored in the intent under customize_task.
        return ((CustomizeTaskResult) handOff.getIntent().getSerializableExtra("customize_task")).getSerial();
    }

    /** A button of the hand-off's ⋯ menu. */
    private void menu(CustomizeHandOffActivity handOff, int button) throws Exception {
        // The menu is a popup window; button picks the entry from its content view.
        tap(handOff.findViewById(R.id.right_image_button));
        tap(shadowOf(session.app).getLatestPopupWindow().getContentView().findViewById(button));
    }

    private CustomizeTaskUpdateActivity openUpdate(int row) throws Exception {
        // Each row's update view opens the update screen for that template.
        tap(rows(templateList()).get(row).findViewById(R.id.update_task_view));
        return session.open(session.nextStarted(home));
    }

    /**
     * Types the five template fields of a generate or update form as strings, so the app does its
     * own parsing and checks.
     */
    private void fill(Activity form, String origin, String destination, String miles, String hours, String minutes) {
        ((EditText) form.findViewById(R.id.origin_zone_code_text_view)).setText(origin);
        ((EditText) form.findViewById(R.id.destination_code_text)).setText(destination);
        ((EditText) form.findViewById(R.id.miles_value_text)).setText(miles);
        ((EditText) form.findViewById(R.id.running_hours_edit_text)).setText(hours);
        ((EditText) form.findViewById(R.id.running_minute_edit_text)).setText(minutes);
    }

    /** The stand-in's template of the serial (null when it has none), as the app's template query reads it. */
    private JsonObject template(String serial) throws Exception {
        // Lists every template of sfsiji and filters them by serial.
        for (JsonElement found : ask("/resource/customizeTaskTemplate/queryByUserName", "userName", "sfsiji").getAsJsonArray()) {
            if (serial.equals(found.getAsJsonObject().get("serial").getAsString())) {
                return found.getAsJsonObject();
            }
        }
        // Null when no listed template has the serial, as after a delete.
        return null;
    }

    /** What the stand-in answers the logged-in user on the path for the posted value. */
    private JsonElement ask(String path, String key, String value) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        // With output enabled and a body written, HttpURLConnection sends the request as a POST.
        connection.setDoOutput(true);
        // The token from app preferences makes the backend answer as the logged-in user.
        connection.setRequestProperty("token", AppPreferences.getToken(session.app));
        JsonObject posted = new JsonObject();
        posted.addProperty(key, value);
        connection.getOutputStream().write(posted.toString().getBytes(StandardCharsets.UTF_8));
        // Reading the response sends the request and waits for the answer.
        String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Only the answer's obj field is returned; callers treat it as an array.
        return new JsonParser().parse(answer).getAsJsonObject().get("obj");
    }

    /** A person's tap: a moment after the last one (the app drops taps within two seconds), then what it asked for. */
    private void tap(View view) throws Exception {
        // Three seconds of idle time keep this tap clear of the two-second window in which taps
        // are dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // performClick returns false when the view has no click listener, which fails the test
        // here.
        assertTrue(view.performClick());
        // Settling lets the screen's requests and started work finish before the next step.
        session.settle();
    }

    /** A tap answered at once: the dialog it opens comes up, but what the screen asked the stand-in for is not back yet. */
    private static void tapBeforeAnswers(Activity screen, View view) {
        assertTrue(view.performClick());
        // Runs pending fragment transactions, so a dialog shown by the click is attached without
        // settling the session.
        screen.getFragmentManager().executePendingTransactions();
    }

    /** The view of the screen's dialog shown last that has it, visible. */
    private View inDialog(Activity screen, int id) throws Exception {
        // Settling first lets answered requests update or open dialogs before the search.
        session.settle();
        return inShownDialog(screen, id);
    }

    /** As inDialog, but as the dialogs are now: what the screen asked the stand-in for is not let come back first. */
    private static View inShownDialog(Activity screen, int id) {
        List<android.app.Fragment> shown = screen.getFragmentManager().getFragments();
        // Searches from the newest fragment back, so the dialog shown last wins when several have
        // the same id.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i) instanceof DialogFragment ? ((DialogFragment) shown.get(i)).getDialog() : null;
            // Non-dialog fragments and dialogs that are not showing are skipped.
            View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
            // Views that are present but not visible are skipped as well.
            if (view != null && view.getVisibility() == View.VISIBLE) {
                return view;
            }
        }
        // The failure message names the id's resource entry.
        throw new AssertionError("no dialog of " + screen + " shows " + screen.getResources().getResourceEntryName(id));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The Manage tab's customize task page. */
    private ManageFragment manageTab() {
        // ManageFragment is a child of the ManagerFragment tab, so both levels of fragments are
        // searched.
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ManagerFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page instanceof ManageFragment) {
                        return (ManageFragment) page;
                    }
                }
            }
        }
        throw new AssertionError("no Manage tab");
    }

    private ListView templateList() {
        // The template list of the Manage page.
        return (ListView) manage.getView().findViewById(R.id.custom_task_list_view);
    }

    /** The list's rows (its load-more footer left out), bound. */
    private static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        // The adapter's count includes footer views, so they are subtracted to keep only data
        // rows.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // A null convert view makes the adapter build and bind a new view for each row; these
            // are not the views on screen, so taps on them rely on listeners the adapter binds.
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }
}
