package com.sf.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.app.library.json.StringUtils;
import com.sf.base.TaskOperationActivity;
import com.sf.carrier.activities.LoginSession;
import com.sf.contacts.domain.TaskStateType;
import com.sf.framework.activities.ScanActivity;
import com.sf.framework.activities.myinfo.MyInformationActivity;
import com.sf.framework.fragment.DriverTaskFragmentNew;
import com.sf.framework.fragment.task.CompletedTaskFragment;
import com.sf.framework.fragment.task.PendingTaskFragment;
import com.sf.framework.fragment.task.TryStartingTaskActivity;
import com.sf.framework.local.DriverTaskLocal;
import com.sf.itsp.activities.DriverTaskWithPushMessageDetailActivity;
import com.sf.itsp.activities.GoToDriverTaskForDriverActivity;
import com.sf.itsp.domain.MessageItem;
import com.sf.itsp.domain.User;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.stub.backend.StubBackend;
import com.sf.trtms.enterprise.R;
import com.sf.trtms.receiver.NotificationClickReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The three driver homes as each driver reaches them through the login screen (the manifest's USER_ROLE of its variant):
 * their start-up requests, the task tabs over the seeded tasks, the task detail a pending row or a notification opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverHomesTest {

    private LoginSession session;

    @After
    public void tearDown() throws Exception {
        session.stop();
    }

    @Test
    public void sfDriverHomeTakesTheServersTimeThenTheTaskConfig() throws Exception {
        long wallBefore = System.currentTimeMillis();
        long upBefore = SystemClock.elapsedRealtime();
        session = LoginSession.logIn(User.UserType.SF_driver, "sfsiji", "sf123");
        assertEquals(3, tabs().getAdapter().getCount());
        session.waitFor(() -> !AppPreferences.getRequestedConfigTime(session.app).isEmpty());
        long wallAfter = System.currentTimeMillis();
        long upAfter = SystemClock.elapsedRealtime();

        List<String> paths = new ArrayList<>();
        for (StubBackend.Request request : session.backend.requests()) {
            paths.add(request.path);
        }
        int serverTime = paths.indexOf("/resource/driverTask/serverTime");
        assertTrue(serverTime >= 0 && serverTime < paths.indexOf("/resource/appConfig/taskConfig"));
        // the server's clock (to the second) less the phone's time since boot, both read while the answer came
        long bootedAt = Long.parseLong(AppPreferences.getServerTimeWhenBooted(session.app));
        assertTrue(bootedAt >= wallBefore - 1000 - upAfter && bootedAt <= wallAfter - upBefore);
        assertEquals(TimeUnit.HOURS.toMillis(4), AppPreferences.getTaskOverdueTime(session.app));
        assertEquals(TimeUnit.HOURS.toMillis(12), AppPreferences.getTaskStartEarlyTime(session.app));
    }

    @Test
    public void personalDriverIsAskedToCompleteItsInformation() throws Exception {
        session = LoginSession.logIn(User.UserType.Personal, "geren", "geren123");
        assertEquals(2, tabs().getAdapter().getCount());
        session.waitFor(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(session.app.getString(R.string.plz_input_information),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.positive).performClick();
        assertEquals(MyInformationActivity.class.getName(), session.nextStarted(session.home()).getComponent().getClassName());
    }

    @Test
    public void completedTabListsEachFiltersTasksWithTheirCount() throws Exception {
        session = LoginSession.logIn(User.UserType.Enterprise_driver, "siji", "siji123");
        assertEquals(2, tabs().getAdapter().getCount());
        CompletedTaskFragment completed = taskTab(CompletedTaskFragment.class);
        ((ViewPager) taskTabs().getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        // the tab loads its list when shown; the driver picks a filter once it is there
        session.waitFor(() -> ids(completed.getView()).containsAll(Arrays.asList(1003L, 1008L)));

        // the menu's filters in order: all, abnormal, normal, revoked, stopped, awaiting stop approval, cancelled; the
        // all and normal lists end with the finished tasks the phone keeps that the server's page left out
        List<List<Long>> served = Arrays.asList(Arrays.asList(1003L, 1008L), Arrays.asList(1008L), Arrays.asList(1003L),
                Arrays.asList(1009L), Arrays.asList(1010L), Arrays.asList(1011L), Arrays.asList(1012L));
        ListView menu = (ListView) completed.getView().findViewById(R.id.menu_list);
        TextView title = (TextView) completed.getView().findViewById(R.id.left_menu_button);
        for (int i = 0; i < served.size(); i++) {
            List<Long> expected = served.get(i);
            // an answer still out for the load before would land on this filter's list or count
            session.awaitAnswers();
            title.performClick();
            menu.performItemClick(null, i, i);
            BooleanSupplier shown = () -> {
                List<Long> ids = ids(completed.getView());
                return ids.size() >= expected.size() && ids.subList(0, expected.size()).equals(expected)
                        && title.getText().toString().endsWith("(" + ids.size() + ")");
            };
            assertTrue(ids(completed.getView()) + " " + title.getText(), session.waitFor(shown));
        }
    }

    @Test
    public void taskFinishedOnThePhoneEndsTheCompletedListWhenTheServersPagesRunOut() throws Exception {
        session = LoginSession.logIn(User.UserType.Enterprise_driver, "siji", "siji123");
        shadowOf(session.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the server still has 1002 running once the driver finished it
        finish1002();

        // all completed tasks: the server's first page is full with siji's six, its second is empty
        CompletedTaskFragment completed = taskTab(CompletedTaskFragment.class);
        ((ViewPager) taskTabs().getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        TextView title = (TextView) completed.getView().findViewById(R.id.left_menu_button);
        title.performClick();
        ((ListView) completed.getView().findViewById(R.id.menu_list)).performItemClick(null, 0, 0);
        assertTrue(session.waitFor(() -> ids(completed.getView()).size() == 6 && title.getText().toString().endsWith("(6)")));
        scrollToEnd(completed.getView());
        assertTrue(ids(completed.getView()) + " " + title.getText(), session.waitFor(() ->
                ids(completed.getView()).contains(1002L) && title.getText().toString().endsWith("(7)")));
    }

    @Test
    public void pendingHeaderLeavesOutEveryTaskFinishedSinceItsListLoaded() throws Exception {
        session = LoginSession.logIn(User.UserType.Enterprise_driver, "siji", "siji123");
        shadowOf(session.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TextView header = (TextView) taskTab(PendingTaskFragment.class).getView().findViewById(R.id.left_menu_button);
        assertTrue(session.waitFor(() -> header.getText().toString().equals("全部待执行任务(3)")));
        // back home the server still lists 1002 running: the list leaves it out of its 1001, 1002 and 1007
        finish1002();
        session.backTo(session.home());
        assertTrue(session.waitFor(() -> header.getText().toString().equals("全部待执行任务(2)")));

        // 1001 accepted, sealed at 755A and run to 020B
        TaskOperationActivity operation = RunningTaskTest.accept(session, RunningTaskTest.openPending(session, 1001L), "V000011");
        RunningTaskTest.at(session, 22.67, 113.82);
        ScanActivity seal = session.followTap(() -> operation.findViewById(R.id.operate_button).performClick());
        session.scan(seal, "SEAL1001");
        LoginSession.returnResult(operation, seal);
        RunningTaskTest.confirm(session);
        arriveAtLastStop(operation, 1001L, 23.31, 113.35);
        // back home without a connection the list cannot reload: 1007 is left
        session.backend.stop();
        session.backTo(session.home());
        assertEquals("全部待执行任务(1)", header.getText().toString());
    }

    @Test
    public void pendingRowOpensItsDetailWithTheStartButtonForTheMainDriver() throws Exception {
        session = LoginSession.logIn(User.UserType.Enterprise_driver, "siji2", "siji123");
        View pending = taskTab(PendingTaskFragment.class).getView();
        session.waitFor(() -> ids(pending).contains(1007L));

        ListView list = (ListView) pending.findViewById(R.id.driver_task_list_view);
        int row = ids(pending).indexOf(1007L);
        list.performItemClick(null, row, row);
        Intent opened = session.nextStarted(session.home());
        assertEquals(TryStartingTaskActivity.class.getName(), opened.getComponent().getClassName());

        TryStartingTaskActivity detail = session.open(opened);
        assertEquals(StringUtils.formatNineDigits(1007), text(detail, R.id.order_number));
        assertEquals(3, ((ListView) detail.findViewById(R.id.transit_point_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.start_task_operation).getVisibility());
        assertNotNull("载重：10吨 not shown", LoginSession.find(detail.getWindow().getDecorView(), "载重：10吨"));
    }

    @Test
    public void notificationClickOpensAnotherDriversTaskWithoutStartAndAnUnknownOneShowsTheMessage() throws Exception {
        session = LoginSession.logIn(User.UserType.Enterprise_driver, "siji", "siji123");

        // siji2's task
        Intent detail = session.nextStarted(clickNewTaskNotification(1004L));
        assertEquals(DriverTaskWithPushMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        DriverTaskWithPushMessageDetailActivity screen = session.open(detail);
        assertEquals(StringUtils.formatNineDigits(1004), text(screen, R.id.order_number));
        assertEquals(View.GONE, screen.findViewById(R.id.start_task_operation).getVisibility());

        ShadowToast.reset();
        Activity loading = clickNewTaskNotification(9999L);
        session.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("任务不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(loading).getNextStartedActivity());
    }

    /** Clicks a "new task" notification (10004) for the task; returns the screen it opens to load the task. */
    private Activity clickNewTaskNotification(long taskId) throws Exception {
        MessageItem item = new MessageItem(null, "siji", taskId, "10004", "755A", 0, false, new Date(), "", "", "", "", false,
                false, null);
        session.app.sendBroadcast(new Intent(session.app, NotificationClickReceiver.class).putExtra("message_obj", item));
        Intent loading = session.nextStarted(session.home());
        assertEquals(GoToDriverTaskForDriverActivity.class.getName(), loading.getComponent().getClassName());
        return session.open(loading);
    }

    private ViewPager tabs() {
        return (ViewPager) session.home().findViewById(R.id.view_paper);
    }

    private DriverTaskFragmentNew taskTabs() {
        return taskTabs(session.home());
    }

    private static DriverTaskFragmentNew taskTabs(Activity home) {
        return (DriverTaskFragmentNew) ((MainActivity) home).getSupportFragmentManager().getFragments().get(0);
    }

    private <T extends Fragment> T taskTab(Class<T> type) {
        return taskTab(session.home(), type);
    }

    /** The driver home's task tab of the type (pending or completed). */
    static <T extends Fragment> T taskTab(Activity home, Class<T> type) {
        for (Fragment fragment : taskTabs(home).getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** siji's running task 1002 finished at its last stop, 755C; the server still has it running. */
    private void finish1002() throws Exception {
        arriveAtLastStop(RunningTaskTest.openPending(session, 1002L), 1002L, 22.72, 114.06);
    }

    /** At the task's last stop (a while after the last fix and tap), the arrival confirmed: the task is finished on the phone. */
    private void arriveAtLastStop(TaskOperationActivity operation, long taskId, double latitude, double longitude)
            throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        RunningTaskTest.at(session, latitude, longitude);
        Dialog before = ShadowDialog.getLatestDialog();
        operation.findViewById(R.id.operate_button).performClick();
        // within the stop's fence the driver is asked to confirm the finish
        assertTrue(session.waitFor(() -> ShadowDialog.getLatestDialog() != before
                && RunningTaskTest.asking(ShadowDialog.getLatestDialog())));
        assertEquals("确定完成任务？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        RunningTaskTest.confirm(session);
        assertEquals(TaskStateType.Finish.type, DatabaseHelper.getInstance().getDriverTaskLocal(taskId, "755A").getState());
    }

    /** The driver scrolls the task list to its end and lets go: the list comes to rest at its bottom. */
    private static void scrollToEnd(View tab) {
        ListView list = (ListView) tab.findViewById(R.id.driver_task_list_view);
        while (list.canScrollList(1)) {
            list.scrollListBy(list.getHeight() / 2);
        }
        ((AbsListView.OnScrollListener) tab.findViewById(R.id.refresh_load_more_layout))
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The task ids a task list shows, in order (its footer left out). */
    static List<Long> ids(View tab) {
        ListView list = (ListView) tab.findViewById(R.id.driver_task_list_view);
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            ids.add(((DriverTaskLocal) list.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
