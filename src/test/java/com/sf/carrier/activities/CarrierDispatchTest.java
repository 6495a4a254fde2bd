/*
 * Drives the carrier app's dispatch screens end to end under Robolectric, logging in through
 * LoginSession against a StubBackend and then clicking through the task tab, the assignment
 * screens, their choosers and dialogs, and the message tab. Each test keeps its LoginSession in
 * the shared field, either directly or through taskTab, so that tearDown can stop it. openRow,
 * pick and the longer tests follow the intent one screen starts, build that activity through the
 * session, and feed its result code and intent back by hand with receiveResult. Assertions then
 * read both the views and the requests the stub backend recorded.
 */
package com.sf.carrier.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sf.app.library.json.StringUtils;
import com.sf.contacts.domain.DriverTaskWithStateArray;
import com.sf.carrier.views.ExternallyConfirmDialog;
import com.sf.carrier.views.wheelview.WheelView;
import com.sf.framework.MainActivity;
import com.sf.framework.activities.AbnormalSwapVehicleApprovalActivity;
import com.sf.framework.dialog.AlertMessageDialog;
import com.sf.framework.fragment.SFCarrierApprovingFragment;
import com.sf.framework.fragment.TaskFragment;
import com.sf.itsp.domain.AbnormalRouteDetail;
import com.sf.itsp.domain.ExecutingRouteDetail;
import com.sf.itsp.domain.User;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.stub.backend.StubBackend;
import com.sf.trtms.enterprise.R;
import com.sf.trtms.receiver.PushMessageType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Carrier dispatch as qiye and sfchengyun do it from their homes: the task tab's lists by state, assigning an unassigned
 * task its vehicle and drivers, stop and its repeal, the route details of a running and a finished task, the SF carrier's
 * vehicle picker and outsourcing, and swap approval.
 */
@RunWith(RobolectricTestRunner.class)
public class CarrierDispatchTest {

    /**
     * One session per test, assigned by logIn or taskTab before any screen is touched; the helpers
     * all read the home screen, app and backend from it.
     */
    private LoginSession session;

    @After
    public void tearDown() throws Exception {
        // Stops the session of the test that just ran, so the next test logs in afresh.
        session.stop();
    }

    @Test
    public void taskTabListsEachStateWithItsCount() throws Exception {
        TaskFragment tab = taskTab(User.UserType.Enterprise, "qiye", "qiye123");

        // Menu position 0 must list exactly one task; filter has already checked that the title's
        // count matches the rows.
        assertEquals(Arrays.asList(2001L), filter(tab, 0, "未指派"));
        List<Long> pending = filter(tab, 1, "待执行");
        // containsAll rather than equality, so other pending tasks the stub serves may also
        // appear; the failure message prints the whole list.
        assertTrue(pending.toString(), pending.containsAll(Arrays.asList(1001L, 1004L)));
        // another carrier's pending task
        assertFalse(pending.contains(1005L));
    }

    @Test
    public void unassignedTaskGetsAVehicleAndTwoDriversThroughBothConfirmations() throws Exception {
        TaskAssignmentActivity assign = openRow(taskTab(User.UserType.Enterprise, "qiye", "qiye123"), 2001L);
        // Clicking assign before choosing anything must raise the tips dialog instead of sending a
        // request.
        assign.findViewById(R.id.assignment).performClick();
        assertEquals("请选择车辆和司机", text(session.shown(assign, AlertTipsDialog.class, "anything"), R.id.dialog_content_text));

        // The vehicle chooser is read at row 1, and both driver choosers at row 0; the main-driver
        // and copilot rows open choosers with the same driver_list layout.
        pick(assign, R.id.assign_vehicle, R.id.assign_vehicle_list_view, 1);
        pick(assign, R.id.assign_main_driver, R.id.driver_list, 0);
        pick(assign, R.id.assign_copilot, R.id.driver_list, 0);
        assertEquals("张师傅", text(assign, R.id.main_driver_assignment));
        assertEquals("李师傅", text(assign, R.id.copilot_assignment));
        assign.findViewById(R.id.assignment).performClick();
        // The first confirmation sends the first assignment request, which the stub answers with
        // the confirm-again dialog.
        session.shown(assign, AssignedConfirmationDialog.class, "anything").findViewById(R.id.assigned_confirm).performClick();
        // 张师傅 drives another task at that time: the stand-in refuses until the carrier confirms once more
        View again = session.shown(assign, AssignConfirmAgainDialog.class, "anything");
        assertTrue(text(again, R.id.tv_content).contains("张师傅"));
        // Confirming again sends the second request, which succeeds and shows the result dialog.
        again.findViewById(R.id.assigned_confirm).performClick();
        session.shown(assign, OperationResultDialog.class, "anything");

        // A fresh screen built from the same intent must show the assignment as stored, not the
        // old screen's in-memory choices.
        TaskAssignmentActivity reopened = session.open(assign.getIntent());
        // The vehicle text joins plate, tonnage and volume, each number with one decimal.
        assertEquals("粤B67890 8.0吨 40.0方", text(reopened, R.id.vehicle_assignment));
        assertEquals("张师傅", text(reopened, R.id.main_driver_assignment));
        assertEquals("李师傅", text(reopened, R.id.copilot_assignment));
        List<StubBackend.Request> assigned = session.backend.requests("/resource/taskAssignment/assignmentTask");
        assertEquals(2, assigned.size());
        // Exactly two requests: the refused first one, then the second, which carries forceAssign
        // set to true.
        assertTrue(assigned.get(1).json().get("forceAssign").getAsBoolean());
    }

    @Test
    public void anOutsideVehicleIsHiredByItsPlateAndItsAssignmentNeedsAReason() throws Exception {
        TaskAssignmentActivity assign = openRow(taskTab(User.UserType.Enterprise, "qiye", "qiye123"), 2001L);
        assign.findViewById(R.id.assign_vehicle).performClick();
        // nextStarted hands back the intent the assignment screen started for its vehicle row.
        Intent pickerIntent = session.nextStarted(assign);
        AssignVehicleActivity picker = session.open(pickerIntent);
        picker.findViewById(R.id.externally_hired_vehicle_button).performClick();
        Intent hireIntent = session.nextStarted(picker);
        ExternallyHiredActivity hire = session.open(hireIntent);
        EditText plate = (EditText) hire.findViewById(R.id.vehicle_number_value);
        // Focus is gained before and cleared after setText, because the weight view only fills
        // after the plate field loses focus; the wait below covers the lookup's reply.
        plate.requestFocus();
        plate.setText("粤S88888");
        plate.clearFocus();
        session.waitFor(() -> !text(hire, R.id.capacity_weight_view).isEmpty());
        assertEquals("5吨", text(hire, R.id.capacity_weight_view));
        // a plate the stand-in doesn't know: its tonnage is chosen from the list
        plate.requestFocus();
        plate.setText("粤S99999");
        plate.clearFocus();
        // An unknown plate starts the tonnage chooser instead of filling the weight.
        Intent tonsIntent = session.nextStarted(hire);
        VehicleTonSelectActivity tons = session.open(tonsIntent);
        // The tonnage list takes clicks from touches, so its first row gets a real down-and-up tap
        // rather than performClick.
        tap(LoginSession.row((RecyclerView) tons.findViewById(R.id.car_team_select_recycler_view), 0));
        shadowOf(hire).receiveResult(tonsIntent, shadowOf(tons).getResultCode(), shadowOf(tons).getResultIntent());
        assertEquals("10吨", text(hire, R.id.capacity_weight_view));
        ((EditText) hire.findViewById(R.id.et_effect_load_capacity)).setText("35");
        hire.findViewById(R.id.confirm_button).performClick();
        session.shown(hire, ExternallyConfirmDialog.class, "anything").findViewById(R.id.positive).performClick();
        session.waitFor(hire::isFinishing);
        // Results go back in order, hire screen to picker, then picker to assignment screen, since
        // each screen returns only what it got from the screen it started.
        shadowOf(picker).receiveResult(hireIntent, shadowOf(hire).getResultCode(), shadowOf(hire).getResultIntent());
        shadowOf(assign).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // startsWith, since more text may follow the plate, tonnage and volume.
        assertTrue(text(assign, R.id.vehicle_assignment).startsWith("粤S99999 10.0吨 35.0方"));

        pick(assign, R.id.assign_main_driver, R.id.driver_list, 1);
        assign.findViewById(R.id.assignment).performClick();
        assertEquals("请选择外请原因", ShadowToast.getTextOfLatestToast());
        // Without a hiring reason the toast refuses the assignment and no request reaches the
        // backend.
        assertTrue(session.backend.requests("/resource/taskAssignment/assignmentTask").isEmpty());
    }

    @Test
    public void stopAwaitsApprovalAndRepealReachesTheStandIn() throws Exception {
        TaskFragment tab = taskTab(User.UserType.Enterprise, "qiye", "qiye123");
        // Switches to the pending list so that row 1004 is present for openRow.
        filter(tab, 1, "待执行");
        TaskAssignmentActivity assign = openRow(tab, 1004L);
        // The top-right button opens a popup menu; its terminate item opens a second popup, which
        // getLatestPopupWindow then returns.
        assign.findViewById(R.id.right_image_button).performClick();
        shadowOf(session.app).getLatestPopupWindow().getContentView().findViewById(R.id.terminate_task_button).performClick();
        View stopWindow = shadowOf(session.app).getLatestPopupWindow().getContentView();
        ((EditText) stopWindow.findViewById(R.id.remark_view)).setText("货物取消");
        stopWindow.findViewById(R.id.positive_button).performClick();
        // The remark is sent only after the confirm dialog's positive button.
        session.shown(assign, AlertMessageDialog.class, "anything").findViewById(R.id.positive).performClick();

        TextView button = (TextView) assign.findViewById(R.id.assignment);
        // The button's label changes once the stop request has been answered, so the test polls
        // for it.
        session.waitFor(() -> "撤销中止申请".equals(button.getText().toString()));
        assertEquals("撤销中止申请", button.getText().toString());
        assertEquals(View.VISIBLE, assign.findViewById(R.id.approval_progress_view).getVisibility());
        // The typed remark reaches the stop request's body unchanged.
        assertEquals("货物取消", session.backend.requests("/resource/driverTask/stop").get(0).json().get("remark").getAsString());

        // The same button now repeals the stop; its label turns to reassign and the approval
        // progress is hidden again.
        button.performClick();
        session.waitFor(() -> "重新指派".equals(button.getText().toString()));
        assertEquals(1, session.backend.requests("/resource/driverTask/cancelStop").size());
        assertEquals(View.GONE, assign.findViewById(R.id.approval_progress_view).getVisibility());
    }

    @Test
    public void routeDetailsShowTheStopsWithTheDriversLogsAndReports() throws Exception {
        TaskFragment tab = taskTab(User.UserType.Enterprise, "qiye", "qiye123");
        // the week from four days ago: the running task and the finished one of three days ago
        startedFrom(tab, 4);
        // Menu position 2 is the running list; the wait covers the reload after the date filter
        // changed.
        filter(tab, 2, "执行中");
        session.waitFor(() -> ids(tab).contains(1002L));
        ExecutingTaskRouteDetailActivity running = openRow(tab, 1002L);
        // accepted and departed, not yet arrived
        assertEquals(Arrays.asList("Accept+", "Start+", "Finish"), route(running));

        // Menu position 3 is the finished list, read under the same date filter.
        filter(tab, 3, "已完成");
        session.waitFor(() -> ids(tab).contains(1008L));
        TaskRouteDetailActivity finished = openRow(tab, 1008L);
        // The abnormal report's description comes after the three stops.
        assertEquals(Arrays.asList("Accept+", "Start+", "Finish+", "两件货物外包装破损"), route(finished));
    }

    @Test
    public void newTaskPushOpensItsAssignmentAndAMissingVehicleIsRefused() throws Exception {
        // Logs in without opening the task tab; the push alone must lead to the assignment screen.
        session = LoginSession.logIn(User.UserType.Enterprise, "qiye", "qiye123");
        // A type 10015 push with bizId 2001 posts a notification, and the last posted one is sent
        // below.
        PushMessageType.messageType("10015").handle(session.app,
                new JSONObject("{\"type\":\"10015\",\"bizId\":\"2001\",\"deptCode\":\"755A\"}"));
        List<Notification> posted = shadowOf((NotificationManager) session.app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        posted.get(posted.size() - 1).contentIntent.send();
        // The notification's intent is read as started from the home screen.
        TaskAssignmentActivity assign = session.open(session.nextStarted(session.home()));
        // The task has loaded once its number shows, 2001 padded to nine digits.
        session.waitFor(() -> text(assign, R.id.order_number).equals(StringUtils.formatNineDigits(2001)));

        // Only a main driver is chosen and no vehicle, so the assignment is refused with the tips
        // dialog and no request is sent.
        pick(assign, R.id.assign_main_driver, R.id.driver_list, 1);
        assign.findViewById(R.id.assignment).performClick();
        assertEquals("请选择车辆和司机", text(session.shown(assign, AlertTipsDialog.class, "anything"), R.id.dialog_content_text));
        assertTrue(session.backend.requests("/resource/taskAssignment/assignmentTask").isEmpty());
    }

    @Test
    public void sfCarrierAssignsAnAvailableVehicleThenHandsTheTaskToOutsourcing() throws Exception {
        // The second carrier type logs in with its own account and opens SFTaskAssignActivity from
        // the same tab.
        TaskFragment tab = taskTab(User.UserType.SF, "sfchengyun", "sf123");
        SFTaskAssignActivity assign = openRow(tab, 2002L);
        // Vehicle row 2 and driver row 1; the chosen vehicle shows by plate alone on this screen.
        pick(assign, R.id.assign_vehicle, R.id.assign_vehicle_list_view, 2);
        pick(assign, R.id.assign_main_driver, R.id.driver_list, 1);
        assertEquals("粤B97531", text(assign, R.id.vehicle_assignment));
        assign.findViewById(R.id.assignment).performClick();
        session.shown(assign, AssignedConfirmationDialog.class, "anything").findViewById(R.id.assigned_confirm).performClick();
        session.shown(assign, OperationResultDialog.class, "anything");
        JsonObject stored = session.backend.requests("/resource/taskAssignment/assignmentTask").get(0).json();
        // The stored request names the main driver by user name inside a nested mainDriver object.
        assertEquals("sfsiji2", stored.getAsJsonObject("mainDriver").get("userName").getAsString());

        assign.findViewById(R.id.assign_vehicle).performClick();
        SFAssignVehicleActivity vehicles = session.open(session.nextStarted(assign));
        // The outsourcing button on the vehicle chooser sends the request itself and finishes the
        // chooser.
        vehicles.findViewById(R.id.outsourcing_button).performClick();
        session.waitFor(vehicles::isFinishing);
        // vehicleCodeStr joins the plates with commas and no spaces.
        assertEquals("粤B24680,粤B13579,粤B97531", session.backend.requests("/resource/driverTask/selfTransferToOutsourcing")
                .get(0).json().get("vehicleCodeStr").getAsString());
        // Menu position 8 is the outsourced list, which now holds the task.
        assertEquals(Arrays.asList(2002L), filter(tab, 8, "转外包"));
    }

    @Test
    public void swapApprovalNeedsAChosenVehicleAndTheDecisionIsStored() throws Exception {
        session = LoginSession.logIn(User.UserType.SF, "sfchengyun", "sf123");
        // The approving fragment is found among the home's fragments; the wait covers its list
        // loading.
        ListView awaiting = (ListView) fragment(SFCarrierApprovingFragment.class).getView().findViewById(R.id.task_list_view);
        session.waitFor(() -> rows(awaiting) == 1);
        // A null view is enough here, since only the position is used to start the approval
        // screen.
        awaiting.performItemClick(null, 0, 0);
        Intent opened = session.nextStarted(session.home());
        AbnormalSwapVehicleApprovalActivity approval = session.open(opened);
        assertEquals("车辆故障", text(approval, R.id.abnormal_swap_reason));

        approval.findViewById(R.id.approved_button).performClick();
        // Approving before a vehicle is chosen only raises a toast.
        assertEquals("请选择车辆", ShadowToast.getTextOfLatestToast());
        pick(approval, R.id.choose_swapped_vehicle, R.id.assign_vehicle_list_view, 2);
        approval.findViewById(R.id.approved_button).performClick();
        session.shown(approval, AlertMessageDialog.class, "anything").findViewById(R.id.positive).performClick();
        session.waitFor(approval::isFinishing);
        JsonObject decision = session.backend.requests("/resource/changeVehicle/inner/exchangeCheck").get(0).json();
        // The stored decision carries checkStatus 2 and the plate chosen from vehicle row 2.
        assertEquals(2, decision.get("checkStatus").getAsInt());
        assertEquals("粤B97531", decision.get("changeVehicle").getAsString());

        // Feeding the approval's result code back to the home screen, with no data, is what the
        // wait below needs to see the list empty.
        shadowOf((Activity) session.home()).receiveResult(opened, shadowOf(approval).getResultCode(), null);
        session.waitFor(() -> rows(awaiting) == 0);
        assertEquals(0, rows(awaiting));
    }

    @Test
    public void messageTabListsBothKindsATapReadsAndOpensOneAndSelectAllDeletes() throws Exception {
        session = LoginSession.logIn(User.UserType.Enterprise, "qiye", "qiye123");
        // Type 30000 with bizId 1 is stored as a task message and type 20000 as a system message.
        PushMessageType.messageType("30000").handle(session.app, new JSONObject(
                "{\"type\":\"30000\",\"bizId\":\"1\",\"transactionNumber\":\"XB20240001\",\"deptCode\":\"755A\",\"message\":\"恭喜中标\"}"));
        PushMessageType.messageType("20000").handle(session.app, new JSONObject("{\"type\":\"20000\",\"message\":\"证件即将过期\"}"));
        ((ViewPager) session.home().findViewById(R.id.view_paper)).setCurrentItem(2);
        session.settle();
        RecyclerView tasks = messages(0);
        assertEquals(1, messages(1).getAdapter().getItemCount());

        // Tapping the first task message marks it read and opens the contest detail for its bizId,
        // checked below as contestManagerId 1.
        LoginSession.row(tasks, 0).findViewById(R.id.ll_read_content).performClick();
        Intent opened = session.nextStarted(session.home());
        assertEquals(ContestDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1L, opened.getLongExtra("contestManagerId", 0));
        assertTrue(DatabaseHelper.getInstance().getMessageItems(0).get(0).isRead());

        View tab = fragment(MessageFragment.class).getView();
        // The operate button shows the check boxes; select all then delete clears only the task
        // list, leaving the system message stored.
        tab.findViewById(R.id.text_task_operate).performClick();
        tab.findViewById(R.id.cb_task_all_check).performClick();
        tab.findViewById(R.id.tv_task_delete).performClick();
        assertEquals(0, tasks.getAdapter().getItemCount());
        assertTrue(DatabaseHelper.getInstance().getMessageItems(0).isEmpty());
        assertEquals(1, DatabaseHelper.getInstance().getMessageItems(1).size());
    }

    /** Logs the carrier in and returns its task tab once it lists its first filter. */
    private TaskFragment taskTab(User.UserType type, String user, String password) throws Exception {
        // Assigns the shared session here so that tearDown can stop it.
        session = LoginSession.logIn(type, user, password);
        return fragment(TaskFragment.class);
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Returns the first fragment of the given type that the home's fragment manager holds;
        // none fails the test with an AssertionError.
        for (Fragment fragment : ((MainActivity) session.home()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The message tab's list of the type (0 task, 1 system). */
    private RecyclerView messages(int type) {
        for (Fragment fragment : ((MainActivity) session.home()).getSupportFragmentManager().getFragments()) {
            // The two message lists share one fragment class and differ only by their message_type
            // argument.
            if (fragment instanceof MessageInnerFragment && fragment.getArguments().getInt("message_type") == type) {
                return (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no message list " + type);
    }

    /** Chooses the filter in the tab's state menu; the tasks it lists once its title counts them. */
    private List<Long> filter(TaskFragment tab, int position, String label) throws Exception {
        View root = tab.getView();
        // Opens the state menu, then clicks the item at the position; position also serves as the
        // item id.
        root.findViewById(R.id.all_complete_state_select_menu_button).performClick();
        ((ListView) root.findViewById(R.id.menu_list_view)).performItemClick(null, position, position);
        TextView title = (TextView) root.findViewById(R.id.all_complete_state_select_menu_button)
                .findViewById(R.id.menu_text_view);
        // Waits until the title reads the label with the current row count, such as 待执行(2) for two
        // rows, and the list is not empty, so a title still showing (0) before the load never
        // passes.
        session.waitFor(() -> title.getText().toString().equals(label + "(" + ids(tab).size() + ")") && !ids(tab).isEmpty());
        assertEquals(label + "(" + ids(tab).size() + ")", title.getText().toString());
        return ids(tab);
    }

    private static int rows(ListView list) {
        // Real rows only: an adapter count of 4 with one footer and no header gives 3.
        return list.getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
    }

    private static List<Long> ids(TaskFragment tab) {
        ListView list = (ListView) tab.getView().findViewById(R.id.task_list_view);
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            // Adapter positions are shifted by the header count, so row i is read at i plus the
            // headers.
            ids.add(((DriverTaskWithStateArray) list.getItemAtPosition(i + list.getHeaderViewsCount())).getId());
        }
        return ids;
    }

    /** Taps the task's row in the tab and opens the screen it starts. */
    private <T extends Activity> T openRow(TaskFragment tab, long id) throws Exception {
        ListView list = (ListView) tab.getView().findViewById(R.id.task_list_view);
        // The row is shifted by the header count, as in ids, before the click.
        int row = ids(tab).indexOf(id) + list.getHeaderViewsCount();
        list.performItemClick(null, row, row);
        T screen = session.open(session.nextStarted(session.home()));
        // Checks that the screen opened is the tapped task by its nine-digit number.
        assertEquals(StringUtils.formatNineDigits(id), text(screen, R.id.order_number));
        return screen;
    }

    /** Sets the tab's date filter on the wheels to the morning of the day the days ago; the tab lists the week from it. */
    private void startedFrom(TaskFragment tab, int days) throws Exception {
        tab.getView().findViewById(R.id.start_date_select_menu_button).performClick();
        View picker = shadowOf(session.app).getLatestPopupWindow().getContentView();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -days);
        WheelView year = (WheelView) picker.findViewById(R.id.year);
        // The year wheel moves by the difference between the target year and this year from its
        // current item, so the wheel is assumed to start on this year.
        year.setCurrentItem(year.getCurrentItem() - Calendar.getInstance().get(Calendar.YEAR) + day.get(Calendar.YEAR));
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(day.get(Calendar.MONTH));
        ((WheelView) picker.findViewById(R.id.day)).setCurrentItem(day.get(Calendar.DATE) - 1);
        ((WheelView) picker.findViewById(R.id.wv_period)).setCurrentItem(0);
        picker.findViewById(R.id.confirm_choose_time_button).performClick();
        // settle lets the tab reload its list for the new start.
        session.settle();
    }

    /** The route screen's rows once shown: each stop's step (with + once the driver's log is on it), then its reports. */
    private List<String> route(Activity screen) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.transit_point_list);
        // Polls until the adapter exists and has rows, since the route loads after the screen
        // opens.
        session.waitFor(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ExecutingRouteDetail row = (ExecutingRouteDetail) list.getAdapter().getItem(i);
            // Abnormal rows give their report's description; the others give the operate type,
            // with + appended when hasOperated is true.
            rows.add(row instanceof AbnormalRouteDetail ? ((AbnormalRouteDetail) row).getAbnormal().getDescription()
                    : row.getOperateType() + (row.hasOperated() ? "+" : ""));
        }
        return rows;
    }

    /** Taps the assignment row, picks the item at the position on the screen it opens and hands the choice back. */
    private void pick(Activity screen, int row, int list, int position) throws Exception {
        screen.findViewById(row).performClick();
        Intent opened = session.nextStarted(screen);
        Activity chooser = session.open(opened);
        ListView items = (ListView) chooser.findViewById(list);
        // Waits until the chooser has a real row at the position, headers and footers left out.
        session.waitFor(() -> rows(items) > position);
        // Hands the listener a row view built by the adapter rather than null, with the position
        // as both position and id.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        // Feeds the chooser's result back into the screen that started it.
        shadowOf(screen).receiveResult(opened, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /** A finger's tap in the middle of the row of a list that takes its clicks from touches. */
    private static void tap(View row) {
        RecyclerView list = (RecyclerView) row.getParent();
        // Aims at the row's centre in the list's own coordinates, since its left and top are
        // relative to the list.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point, 50 ms apart, read as a single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String text(Activity screen, int id) {
        // Searches the whole window's decor view, so any view of the screen can be read by id.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
