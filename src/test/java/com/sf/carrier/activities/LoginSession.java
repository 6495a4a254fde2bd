package com.sf.carrier.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sf.framework.MainActivity;
import com.sf.framework.TransitApplication;
import com.sf.framework.util.ClickThrottle;
import com.sf.framework.util.LocationUtil;
import com.sf.itsp.domain.User;
import com.sf.itsp.service.StartedServices;
import com.sf.network.http.HttpTaskManager;
import com.sf.stub.backend.StubBackend;
import com.sf.trtms.enterprise.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sf.photo.activity.CameraActivity;
import com.sf.photo.activity.ConfirmPictureActivity;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * A job's start: the app from its manifest in one variant (the manifest's USER_ROLE), the back-end stand-in on a free port
 * with the app's servers pointed at it, and a seeded user logged in on the launcher as a person would. Under Robolectric it
 * also plays the device's part: a back camera, mounted external storage under /storage holding the public folders, and a click
 * throttle and file provider that forget the last test.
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
        pointServersAt(backend.url());
        metaData.putString("Inform_host", "127.0.0.1:" + backend.port());
        // the variant as the app takes it from USER_ROLE on start (it started before the meta-data above was set)
        app.setUserType(variant);
        Camera.CameraInfo camera = new Camera.CameraInfo();
        camera.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, camera);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // laid out as on a device: the app tells a picture not yet uploaded by its path under /storage
        Path storage = Files.createDirectories(RuntimeEnvironment.getTempDirectory().create("storage").resolve("emulated/0"));
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        // the clock restarts with every test while the throttle's static stays
        Field lastClickTime = ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClickTime.setAccessible(true);
        lastClickTime.setLong(null, 0);
        forgetFileProviderRoots();
    }

    /** The app's servers as its manifest names them, here pointed at the url. */
    public void pointServersAt(String url) {
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("HTTP_SERVER", url);
        metaData.putString("IMAGE_SERVER", url);
    }

    /** FileProvider keeps the folders of its first use; another test's folders are gone. */
    private static void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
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
        // an answer still out would be handed on the main looper to the next test, before its app is there
        awaitAnswers();
        backend.stop();
        StartedServices.closeDatabases();
        forgetFileProviderRoots();
        // a driver home or a running task starts the location client, a static that would outlive this test's app
        LocationUtil.stopLocation();
        // as the home's destruction would: the next test's home starts the location client again
        MainActivity.setForeground(false);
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

    /**
     * Runs the main looper until every request the app sent has been answered and its answer handled: at two polls in a row,
     * its HTTP engine's pools hold no request, queued or running. So no late answer lands after the next tap.
     */
    public void awaitAnswers() throws Exception {
        Field engine = HttpTaskManager.class.getDeclaredField("engine");
        engine.setAccessible(true);
        Object okHttp = engine.get(HttpTaskManager.getInstance());
        List<ThreadPoolExecutor> pools = new ArrayList<>();
        for (String name : new String[] {"mDefaultThreadPool", "mHighPriorityThreadPool"}) {
            Field pool = okHttp.getClass().getDeclaredField(name);
            pool.setAccessible(true);
            pools.add((ThreadPoolExecutor) pool.get(okHttp));
        }
        int[] quiet = {0};
        assertTrue("requests still out", waitFor(() -> {
            boolean none = pools.stream().allMatch(pool -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
            quiet[0] = none ? quiet[0] + 1 : 0;
            return quiet[0] == 2;
        }));
    }

    /** Clicks the view and opens the screen that the click starts (screens started before it are passed over). */
    public <T extends Activity> T follow(View view) throws Exception {
        return followTap(view::performClick);
    }

    /** Taps as the action does and opens the screen that the tap starts (screens started before it are passed over). */
    public <T extends Activity> T followTap(Runnable tap) throws Exception {
        while (shadowOf(app).getNextStartedActivity() != null) {
            // started earlier, not by this click
        }
        tap.run();
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        if (started[0] == null) {
            throw new AssertionError("nothing opened; " + ShadowToast.getTextOfLatestToast());
        }
        return open(started[0]);
    }

    /** Takes a picture with the camera screen that the tap opens, uses it and hands it back to the screen that asked. */
    public void photo(Activity host, Runnable tap) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity camera = followTap(tap);
        camera.findViewById(R.id.take_picture).performClick();
        ConfirmPictureActivity confirm = open(nextStarted(camera));
        confirm.findViewById(R.id.use_picture).performClick();
        returnResult(camera, confirm);
        returnResult(host, camera);
    }

    /** The finished screen's result, handed to the screen that started it. */
    public static void returnResult(Activity to, Activity from) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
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

    /** The view of the dialog of that type the screen shows under the tag, once it is shown. */
    public View shown(Activity screen, Class<? extends DialogFragment> type, String tag) throws Exception {
        View[] view = new View[1];
        waitFor(() -> {
            Fragment dialog = screen.getFragmentManager().findFragmentByTag(tag);
            return type.isInstance(dialog) && (view[0] = dialog.getView()) != null;
        });
        assertNotNull(type.getSimpleName() + " not shown", view[0]);
        return view[0];
    }

    /** The list's row at the position, the list laid out as on a screen so that its rows exist. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Holds the code, printed as a Code 128 bar code, before the camera of the scan screen's capture fragment: its preview
     * surface comes up, and the camera hands it one frame showing the bar code.
     */
    public void scan(FragmentActivity screen, String code) throws Exception {
        hold(screen, (width, height) -> new Code128Writer().encode(code, BarcodeFormat.CODE_128, width, height));
    }

    /** As scan, the code printed as a QR code in UTF-8: one that holds Chinese, as a plate's does. */
    public void scanQr(FragmentActivity screen, String code) throws Exception {
        hold(screen, (width, height) -> new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, width, height,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8")));
    }

    /** A code printed to fill a camera frame of the width and height. */
    private interface Printed {
        BitMatrix print(int width, int height) throws WriterException;
    }

    private void hold(FragmentActivity screen, Printed printed) throws Exception {
        settle();
        View capture = screen.getSupportFragmentManager().findFragmentById(R.id.scan_container).getView();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Field open = CaptureFragment.class.getDeclaredField("openCamera");
        open.setAccessible(true);
        Camera camera = (Camera) open.get(null);
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix bars = printed.print(size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (bars.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        settle();
    }

    /** Clicks the shown text, or the nearest view holding it that takes clicks: what a person taps. */
    public static void click(View root, String text) {
        View found = find(root, text);
        assertNotNull(text, found);
        while (!found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        found.performClick();
    }

    /** The first shown text view under the view that reads the text (null if none). */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
