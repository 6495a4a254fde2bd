/*
 * Drives a Robolectric run of the app from one JUnit test. The class hooks start the stub back-end
 * and push server once, and stop them once. run() may override the role meta-data, starts the push
 * service, goes through login, and stops the push service afterwards. login opens each screen
 * through open, which builds the activity and waits, then hands it to report, which prints its
 * texts through printTexts and writes a PNG. settle is the single wait used throughout: it pairs
 * main-looper idles with 50 ms sleeps so work finished on other threads can post its results.
 */
package com.sf.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sf.network.service.RunningPushService;
import com.sf.network.service.SfPushService;
import com.sf.stub.backend.StubBackend;
import com.sf.stub.push.StubPushServer;
import com.sf.trtms.enterprise.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way its host does here: the back-end stand-in on 127.0.0.1 (the manifest's HTTP_SERVER port), the
 * app from its manifest under Robolectric, then its launcher screen. Prints the screen's visible texts and saves a
 * screenshot under target/run/. Given run.user and run.password it types them into the login screen, presses login
 * and does the same for the screen that opens. run.role (the manifest's USER_ROLE, 0-4) picks the app variant.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {

    private static StubBackend backend;
    private static StubPushServer pushServer;

    @BeforeClass
    public static void startHost() throws Exception {
        // Both servers are listening before any activity is built in run().
        backend = StubBackend.start(18080);
        pushServer = StubPushServer.start(18830);
    }

    @AfterClass
    public static void stopHost() {
        // Stops in the reverse of the start order.
        pushServer.stop();
        backend.stop();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An absent or empty run.role leaves the manifest's USER_ROLE as it is.
        String role = System.getProperty("run.role");
        if (role != null && !role.isEmpty()) {
            // Edits the meta-data that Robolectric's package manager hands out, before any screen
            // is built, so code reading USER_ROLE from the application info sees the chosen role.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString("USER_ROLE", role);
        }
        // the host delivers the start intent the app sent to its push service (the manifest's TCP_SERVER)
        SfPushService push = RunningPushService.start(app, null);
        // The finally stops the push service also when login throws.
        try {
            login(app);
        } finally {
            RunningPushService.stop(push);
        }
    }

    private static void login(Application app) throws Exception {
        // The launch intent names the launcher activity, which open loads by class name.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = open(launch);
        report(launcher, "launcher");

        // Without run.user the run ends after the launcher report; an absent password is typed as
        // an empty string.
        String user = System.getProperty("run.user");
        String password = System.getProperty("run.password");
        if (user == null || user.isEmpty()) {
            return;
        }
        // Empties the queue of started activities, so getNextStartedActivity below returns only a
        // screen the login click started.
        drainStartedActivities(app);
        // Clears the toast record so a toast shown by the launcher does not end the wait below at
        // once.
        ShadowToast.reset();
        ((EditText) launcher.findViewById(R.id.user_name_view)).setText(user);
        ((EditText) launcher.findViewById(R.id.password_view)).setText(password == null ? "" : password);
        launcher.findViewById(R.id.login_button).performClick();
        // Polls up to 200 times, and each settle(1) sleeps 50 ms, so the wait is about 10 s of
        // sleep at most; it stops early on a started activity, or on a toast with no activity,
        // which is taken as the login's answer.
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            settle(1);
            next = shadowOf(app).getNextStartedActivity();
            if (next == null && ShadowToast.getTextOfLatestToast() != null) {
                break;
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // No started activity: the launcher is reported again under the name after-login and the
        // run ends.
        if (next == null) {
            System.out.println("the login screen stays");
            report(launcher, "after-login");
            return;
        }
        report(open(next), "home");
    }

    private static Activity open(Intent intent) throws Exception {
        // The intent must name its component; the class is loaded by that name, and asSubclass
        // throws ClassCastException if it is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the screen is attached
        // and laid out before it is reported.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // 60 settle steps, about 3 s of sleep, give the screen's first requests time to come back.
        settle(60);
        return activity;
    }

    /** Runs what the main thread has queued while background work (requests) comes back, for steps x 50 ms. */
    private static void settle(int steps) throws InterruptedException {
        // Idles before each sleep and once more after the last, so settle(1) idles twice and
        // sleeps 50 ms once, and settle(0) only idles.
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drainStartedActivities(Application app) {
        // Each call pops one queued intent; the loop ends when the queue is empty.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the launcher opened on its own, such as the permission request
        }
    }

    private static void report(Activity activity, String name) throws Exception {
        System.out.println("== " + name + ": " + activity.getClass().getName());
        // The decor view is the root of the whole window, so title and content are both printed
        // and drawn.
        View root = activity.getWindow().getDecorView();
        printTexts(root, "  ");
        // Only the latest dialog is checked, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            printTexts(dialog.getWindow().getDecorView(), "    ");
        }
        // The path is relative to the working directory; a file of the same name from an earlier
        // run is overwritten.
        File dir = new File("target/run");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        // Bitmap.createBitmap rejects a zero width or height, so a root that was never laid out (0
        // x 0) still yields a 1 x 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view, String indent) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // getGlobalVisibleRect is false when the view is entirely clipped, so off-screen texts are
        // skipped; the Rect is only scratch space.
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println(indent + text.getText());
            } else if (text instanceof EditText && text.getHint() != null) {
                System.out.println(indent + "[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children print with the same indent, so the output is a flat list.
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
