/*
 * Runs the app's real request classes against a StubBackend whose URL is written into the
 * HTTP_SERVER package metadata. Each test starts with login(), which builds a LoginRequest the way
 * the login screen does and waits for it through execute(). The task test then stores the returned
 * account and token, builds PendingTaskFragment's private request by reflection, and checks the
 * parsed task list. The backend keeps every request it received, so tests assert on both the reply
 * and the JSON and headers that went out.
 */
package com.sf.framework.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.contacts.domain.DriverTaskWithStateArray;
import com.sf.framework.BareTransitApplication;
import com.sf.framework.fragment.task.PendingTaskFragment;
import com.sf.framework.util.AppUtil;
import com.sf.itsp.util.AppPreferences;
import com.sf.network.http.HttpTaskManager;
import com.sf.stub.backend.StubBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The app's own requests against the back-end stand-in on a free port: login gives a token, a wrong password gives the
 * message the login screen shows, and the pending-task list holds the logged-in driver's seeded tasks only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareTransitApplication.class)
public class BackendLoginAndTasksTest {

    private StubBackend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The app is pointed at backend.url() below, so it reaches whatever port the backend
        // actually bound.
        backend = StubBackend.start(0);
        app = RuntimeEnvironment.getApplication();
        // The server base is written straight into the shadow package info's metadata, the same
        // key BasicRequestTest uses for its loopback server.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("HTTP_SERVER", backend.url());
        // what TransitApplication sets up for HTTP
        HttpTaskManager.getInstance().init(app, true, 2, true);
    }

    @After
    public void tearDown() {
        // Stopped after each test so the next test starts its own backend.
        backend.stop();
    }

    @Test
    public void seededDriverLogsInAndGetsAToken() throws Exception {
        Reply reply = login("siji", "siji123");

        JSONObject obj = new JSONObject(reply.body);
        assertEquals("siji", obj.getString("username"));
        assertEquals("siji13800000003", obj.getString("id"));
        // Only checks that a token is present, since its value comes from the backend.
        assertFalse(obj.getString("token").isEmpty());
        // requests(path) returns what the backend received on that path; get(0) is the single
        // login this test made.
        StubBackend.Request sent = backend.requests("/user/auth/login").get(0);
        // The apiVersion header is added by the request layer; the test never sets it.
        assertEquals("5.1", sent.header("apiVersion"));
        assertEquals("siji123", sent.json().get("password").getAsString());
        // appId comes from AppUtil on both sides, so the test checks the value is passed through
        // unchanged.
        assertEquals(AppUtil.getAppId(app), sent.json().get("appId").getAsString());
    }

    @Test
    public void wrongPasswordGetsTheFailureTheLoginScreenShows() throws Exception {
        Reply reply = login("siji", "wrong");

        // On a rejected login the success callback never runs, so body stays null and only failure
        // is filled by onFailure.
        assertNull(reply.body);
        // The expected text is the message as the backend sends it, unchanged by the request
        // layer.
        assertEquals("用户名或密码错误", reply.failure);
    }

    @Test
    public void pendingTasksAreTheLoggedInDriversOnly() throws Exception {
        JSONObject obj = new JSONObject(login("siji", "siji123").body);
        // The pending request takes its username from the saved account, as the last assertion
        // checks, so the login result is stored first.
        AppPreferences.setLoginAccountId(app, obj.getString("username"));
        AppPreferences.saveToken(app, obj.getString("token"));

        // the pending list's own request (a private class of PendingTaskFragment), over the fragment's default window:
        // a month ago to tomorrow
        Class<?> type = Class.forName(PendingTaskFragment.class.getName() + "$PendingListRequest");
        // PendingListRequest is an inner class, so its constructor takes the enclosing fragment
        // first; a new, unattached fragment is enough here.
        Constructor<?> constructor = type.getDeclaredConstructor(PendingTaskFragment.class, Context.class);
        constructor.setAccessible(true);
        BasicRequest request = (BasicRequest) constructor.newInstance(new PendingTaskFragment(), app);
        // Asks for the first page.
        invoke(request, "setPage", int.class, 1);
        Method setDateRange = type.getDeclaredMethod("setDateRange", long.class, long.class);
        setDateRange.setAccessible(true);
        long day = TimeUnit.DAYS.toMillis(1);
        // day is a long, so 30 * day is computed in long: 2,592,000,000 ms, which is beyond int
        // range; the window runs from 30 days back to one day ahead.
        setDateRange.invoke(request, System.currentTimeMillis() - 30 * day, System.currentTimeMillis() + day);
        invoke(request, "setUserType", int.class, 0);
        Reply reply = execute(request);

        // The body is parsed as a JSON array of tasks.
        List<DriverTaskWithStateArray> tasks = JsonUtils.fromJsonList(reply.body, TypeToken.get(DriverTaskWithStateArray[].class));
        List<Long> ids = new ArrayList<>();
        for (DriverTaskWithStateArray task : tasks) {
            ids.add(task.getId());
            // 1007 is the three-stop task, siji2's, with siji as its copilot
            assertEquals("siji", task.getId() == 1007L ? task.getCopilotAccount() : task.getMainDriverAccount());
            // The child-task count follows the same id split: three for 1007, two for the others.
            assertEquals(task.getId() == 1007L ? 3 : 2, task.getChildTaskList().size());
        }
        // Exact ids in exact order, so any other seeded task in the reply fails the test.
        assertEquals(Arrays.asList(1001L, 1002L, 1007L), ids);
        JsonObject sent = backend.requests("/resource/driverTask/driver/pending").get(0).json();
        // The username in the outgoing body comes from the account stored in AppPreferences above.
        assertEquals("siji", sent.get("username").getAsString());
    }

    private Reply login(String username, String password) throws Exception {
        // Fills in every field the login screen sends, taking the app credentials from AppUtil.
        LoginRequest request = new LoginRequest(app).setUsername(username).setPassword(password)
                .setAppId(AppUtil.getAppId(app)).setAppKey(AppUtil.getAppKey(app))
                .setAppSecret(AppUtil.getAppSecurity(app)).setDeviceId("robolectric");
        // 4: the role of User.UserType.Enterprise_driver
        return execute(request.setUserType(4));
    }

    /**
     * getDeclaredMethod looks only at the runtime class, not its superclasses; setAccessible lets
     * private setters be called.
     */
    private static void invoke(Object target, String name, Class<?> parameter, Object value) throws Exception {
        Method method = target.getClass().getDeclaredMethod(name, parameter);
        method.setAccessible(true);
        method.invoke(target, value);
    }

    /** Runs the request and waits for one of its three callbacks. */
    private static Reply execute(BasicRequest request) throws InterruptedException {
        // Each callback writes its result and counts the latch down, so the first callback to run
        // ends the wait.
        final Reply reply = new Reply();
        request.setSuccessListener(new SuccessCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                reply.body = response.body;
                reply.done.countDown();
            }
        }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String code, String message) {
                reply.failure = message;
                reply.done.countDown();
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String code, String message) {
                reply.failure = "network: " + message;
                reply.done.countDown();
            }
        }).execute();
        // Waits at most 200 × 50 ms = 10 s, idling the main looper between waits so callbacks
        // posted there can run.
        for (int i = 0; i < 200 && !reply.done.await(50, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if none of the three callbacks ran within the 10 s.
        assertTrue("no callback", reply.done.getCount() == 0);
        return reply;
    }

    /**
     * Passes results between threads: a one-shot latch plus volatile fields that are written on
     * the callback's thread and read by the test.
     */
    private static class Reply {
        final CountDownLatch done = new CountDownLatch(1);
        volatile String body;
        volatile String failure;
    }
}
