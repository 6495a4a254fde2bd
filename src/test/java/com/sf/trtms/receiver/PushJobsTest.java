/*
 * Runs push messages through the app end to end under Robolectric. setUp starts StubBackend and
 * StubPushServer on ports the system picks and points the app's HTTP_SERVER meta-data at the
 * backend. It then starts SfPushService through RunningPushService, aimed at the push server;
 * tearDown stops the three in reverse order. Each test logs in through LoginActivity first, then
 * has the push server send, repeat or kick messages. It checks the notifications posted, the
 * confirmations sent back, the activities started, the toasts and the stored login state. Replies
 * arrive asynchronously while the main looper runs only when idled, so each wait goes through
 * waitFor, which idles and polls.
 */
package com.sf.trtms.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sf.carrier.activities.LoginActivity;
import com.sf.framework.activities.SettingActivity;
import com.sf.framework.activities.setting.WebActivity;
import com.sf.itsp.util.AppPreferences;
import com.sf.network.push2.ConnectRequest;
import com.sf.network.service.RunningPushService;
import com.sf.network.service.SfPushService;
import com.sf.sgs.access.protocol.wire.push.MqttPushConfirm;
import com.sf.sgs.access.protocol.wire.push.MqttPushStop;
import com.sf.stub.backend.StubBackend;
import com.sf.stub.push.StubPushServer;
import com.sf.trtms.enterprise.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The push jobs end to end: the app from its manifest (the enterprise carrier), the back-end and push server stand-ins on
 * free ports; the push service gets the start the app sends it, pointed at the push stand-in, and the user logs in on the
 * launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /** The seeded carrier's id (user name + phone), which the login binds as the push alias. */
    private static final String ALIAS = "qiye13800000001";

    /**
     * New servers and a new service are made for each test in setUp, so no link or alias carries
     * over between tests.
     */
    private StubBackend backend;
    private StubPushServer push;
    private Application app;
    private SfPushService pushService;

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start(0);
        push = StubPushServer.start(0);
        app = RuntimeEnvironment.getApplication();
        // Rewrites the meta-data in Robolectric's package info for this app, so code that reads
        // HTTP_SERVER gets the backend URL. This must happen before the service or the login reads
        // it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("HTTP_SERVER", backend.url());
        pushService = RunningPushService.start(app, "127.0.0.1:" + push.port());
    }

    @After
    public void tearDown() {
        // Null when setUp failed before the service started; JUnit still runs @After.
        if (pushService != null) {
            RunningPushService.stop(pushService);
        }
        push.stop();
        backend.stop();
    }

    @Test
    public void loginBindsTheUsersAlias() throws Exception {
        logIn();

        assertTrue(push.aliases().contains(ALIAS));
        // Both the server side (the alias) and the client side (ConnectRequest) must see the
        // login.
        assertTrue(ConnectRequest.getInstance().isLogined());
    }

    @Test
    public void taskPushPostsOneNotificationAndIsConfirmedOnce() throws Exception {
        logIn();

        long id = push.push(ALIAS, "{\"type\":\"10004\",\"bizId\":\"1001\",\"deptCode\":\"755A\"}");
        // Confirm entries have the form "id:status". For message id 42, this waits for "42:3".
        waitFor(() -> confirms().contains(id + ":3"));
        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        assertEquals(app.getString(R.string.one_new_requirement_arrive_click),
                posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // the same id again, then another message: once that one is handled, the repeat has been dropped
        push.resend(id);
        // The second message acts as a marker: once its confirm arrives, the repeat sent before it
        // has had its turn.
        long next = push.push(ALIAS, "{\"type\":\"10009\"}");
        waitFor(() -> confirms().contains(next + ":3"));
        assertEquals(1, notifications().size());
        // The first id must still be confirmed with 3 exactly once after the repeat.
        assertEquals(1, confirms().stream().filter((id + ":3")::equals).count());
    }

    @Test
    public void noticeNotificationClickOpensTheNotice() throws Exception {
        logIn();

        push.push(ALIAS, "{\"type\":\"30009\",\"message\":\"系统维护\",\"title\":\"公告\",\"url\":\"http://127.0.0.1/notice/7\"}");
        waitFor(() -> !notifications().isEmpty());
        // Fires the notification's PendingIntent as a tap would.
        notifications().get(0).contentIntent.send();
        Intent opened = nextStartedActivity();

        assertNotNull(opened);
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1/notice/7", opened.getStringExtra("url"));
        assertEquals("公告", opened.getStringExtra("titleStr"));
    }

    @Test
    public void kickShowsTheMessageAndOpensLoginLoggedOut() throws Exception {
        logIn();

        // kick returns the number of links it closed for the alias; exactly one is expected.
        assertEquals(1, push.kick(ALIAS));
        Intent opened = nextStartedActivity();

        assertNotNull(opened);
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        // showedToast looks at every toast since the reset in logIn, while the next line checks
        // that the other message was shown last.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.login_on_other_device)));
        assertEquals(app.getString(R.string.account_login_other_place), ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreferences.isLoggedIn(app));
    }

    @Test
    public void logoutStopsThePush() throws Exception {
        logIn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(R.id.logout_view).performClick();
        // Runs the main looper so the confirmation dialog is shown before its button is looked up.
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // Waits until the server has received a stop message, which the logout's positive choice
        // must send.
        waitFor(() -> !push.received(MqttPushStop.class).isEmpty());

        assertFalse(push.received(MqttPushStop.class).isEmpty());
        assertFalse(AppPreferences.isLoggedIn(app));
    }

    /** The carrier logs in on the launcher; returns once the push server has the alias. */
    private void logIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_name_view)).setText("qiye");
        ((EditText) login.findViewById(R.id.password_view)).setText("qiye123");
        login.findViewById(R.id.login_button).performClick();
        // Waits for both sides of the login, because the tests that follow push to the alias and
        // expect the client to handle it.
        waitFor(() -> push.aliases().contains(ALIAS) && ConnectRequest.getInstance().isLogined());
        // Pops every activity the login started, so nextStartedActivity later returns only what
        // the test itself triggers.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens the login opened
        }
        // Clears toasts from the login so that later toast checks see only the test's own.
        ShadowToast.reset();
    }

    private List<String> confirms() {
        List<String> confirms = new ArrayList<>();
        for (MqttPushConfirm confirm : push.received(MqttPushConfirm.class)) {
            // Each confirm carries comma-separated entries. "5:3,6:3" adds "5:3" and "6:3", and
            // the list keeps duplicates so repeats can be counted.
            for (String pair : confirm.getMessageIds().split(",")) {
                confirms.add(pair);
            }
        }
        return confirms;
    }

    /** The posted notifications but the push service's own (it runs in the foreground). */
    private List<Notification> notifications() {
        List<Notification> posted = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // Drops notifications flagged FLAG_FOREGROUND_SERVICE.
            if ((n.flags & Notification.FLAG_FOREGROUND_SERVICE) == 0) {
                posted.add(n);
            }
        }
        return posted;
    }

    private Intent nextStartedActivity() throws InterruptedException {
        // The one-element array lets the lambda store the intent it popped, since a captured local
        // variable cannot be assigned.
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread while the links work, until the condition holds (at most 20 s). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds with a 50 ms sleep give about 20 s, plus the time spent idling.
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        // One last check after the loop; it fails with "timed out" unless the condition became
        // true during the final sleep.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
