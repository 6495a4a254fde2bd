package com.sf.carrier.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.sf.framework.TransitApplication;
import com.sf.framework.util.ClickThrottle;
import com.sf.framework.util.LocationUtil;
import com.sf.itsp.domain.User;
import com.sf.itsp.service.StartedServices;
import com.sf.stub.backend.StubBackend;
import com.sf.trtms.enterprise.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * A job's start: the app from its manifest in one variant (the manifest's USER_ROLE), the back-end stand-in on a free port
 * with the app's servers pointed at it, and a seeded user logged in on the launcher as a person would. Under Robolectric it
 * also plays the device's part: a back camera, mounted external storage, and a click throttle that forgets the last test.
 */
public final class LoginSession {

    public final TransitApplication app;
    public final StubBackend backend;
    public final StartedServices services;

    private LoginSession(User.UserType variant) throws Exception {
        app = TransitApplication.getInstance();
        backend = StubBackend.start(0);
        services = new StartedServices(app);
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("USER_ROLE", String.valueOf(variant.ordinal()));
        metaData.putString("HTTP_SERVER", backend.url());
        metaData.putString("IMAGE_SERVER", backend.url());
        metaData.putString("Inform_host", "127.0.0.1:" + backend.port());
        Camera.CameraInfo camera = new Camera.CameraInfo();
        camera.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, camera);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the clock restarts with every test while the throttle's static stays
        Field lastClickTime = ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClickTime.setAccessible(true);
        lastClickTime.setLong(null, 0);
    }

    /** The app in the variant, the stand-in started, nobody logged in yet. */
    public static LoginSession start(User.UserType variant) throws Exception {
        return new LoginSession(variant);
    }

    /** The app in the variant with the user logged in on the launcher; the home screen it opened, set up. */
    public static LoginSession logIn(User.UserType variant, String user, String password) throws Exception {
        LoginSession session = new LoginSession(variant);
        Intent home = session.logIn(session.open(LoginActivity.class), user, password);
        if (home == null) {
            throw new AssertionError(user + " did not log in: " + ShadowToast.getTextOfLatestToast());
        }
        session.home = session.open(home);
        return session;
    }

    private Activity home;
    private final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends Activity> T home() {
        return (T) home;
    }

    public void stop() throws Exception {
        backend.stop();
        StartedServices.closeDatabases();
        // the location client is static: a running task's client would outlive the test
        LocationUtil.stopLocation();
    }

    /** Types the credentials, presses login and returns the screen it opens (null if it shows a message instead). */
    public Intent logIn(LoginActivity login, String user, String password) throws Exception {
        ((EditText) login.findViewById(R.id.user_name_view)).setText(user);
        ((EditText) login.findViewById(R.id.password_view)).setText(password);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the launcher opened on its own (the permission request)
        }
        ShadowToast.reset();
        login.findViewById(R.id.login_button).performClick();
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            started[0] = started[0] != null ? started[0] : shadowOf(app).getNextStartedActivity();
            return started[0] != null || ShadowToast.getTextOfLatestToast() != null;
        });
        return started[0];
    }

    public <T extends Activity> T open(Class<T> screen) throws Exception {
        return open(new Intent(app, screen));
    }

    /** Creates, starts and resumes the screen of the intent, then lets its first requests come back. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    /** Back on a screen this session opened, once the screens above it have closed: paused, stopped, restarted, resumed. */
    public void backTo(Activity screen) throws Exception {
        screens.get(screen).pause().stop().restart().start().resume();
        settle();
    }

    /** Lets what the screen asked for come back: half a second of the main looper. */
    public void settle() throws Exception {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The next screen the activity started, within the wait (null if none). */
    public Intent nextStarted(Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = started[0] != null ? started[0] : shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Runs the main looper until the condition holds or ten seconds pass; the services the app started stay queued for
     * the test to see (services.runUntil runs the background work that BackgroundTaskService is handed).
     */
    public boolean waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
