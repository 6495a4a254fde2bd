/*
 * Drives a logged-in enterprise session through the app's update prompts and checks what each one
 * shows and does. Three paths reach a prompt: the home screen's own check on start, a tap on the
 * settings screen's version row, and AfterLoginService run by hand after login. prompt() finds the
 * AppUpdateDialog fragment under the tag "anything" and checks its version text and description
 * lines. runAfterLoginService() pulls the service's intent out of the started-services queue, runs
 * the service and returns the activity it opens. The last test raises the installed version name
 * to 1.1 before login, so none of the three paths may prompt.
 */
package com.sf.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.sf.carrier.activities.LoginActivity;
import com.sf.carrier.activities.LoginSession;
import com.sf.framework.activities.SettingActivity;
import com.sf.framework.dialog.AppUpdateDialog;
import com.sf.framework.service.AfterLoginService;
import com.sf.framework.service.UpdateAppConfirmationActivity;
import com.sf.itsp.domain.User;
import com.sf.trtms.enterprise.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.TreeMap;

/**
 * The app's own update prompts against the stand-in's seeded versions (newest 1.1, the app is 1.0): the version check of the
 * home and of the settings, and the upgrade check that AfterLoginService makes after the login.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdatePromptTest {

    /**
     * The update dialog's content must equal these two lines exactly; the confirmation screen in
     * the service test shows the same lines without their numbering.
     */
    private static final String LINES = "1. 新增版本检查\n2. 修复任务列表刷新问题";

    /**
     * Shared with tearDown, which stops the session that each test started.
     */
    private LoginSession session;

    @After
    public void tearDown() throws Exception {
        session.stop();
    }

    @Test
    public void homeShowsTheNewerVersionAndItsButtonDownloadsAndInstalls() throws Exception {
        session = LoginSession.logIn(User.UserType.Enterprise, "qiye", "qiye123");
        // prompt waits for the dialog that the home's own update check shows after login.
        Dialog dialog = prompt(session.home());
        // Drains every activity start queued so far, so the next start peeked below can only come
        // from the update button.
        while (shadowOf(session.app).getNextStartedActivity() != null) {
            // what the home opened on its own
        }

        dialog.findViewById(R.id.update_button).performClick();

        // The download runs on the session's services; runUntil spins them until an activity start
        // is queued, which is the installer intent read below.
        assertTrue(session.services.runUntil(() -> shadowOf(session.app).peekNextStartedActivity() != null));
        // The file written to the public Downloads folder must match, byte for byte, the APK that
        // the stub backend serves from its files directory.
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend-data/files/trtms-1.1.apk").toPath()),
                Files.readAllBytes(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                        "trtms-1.1.apk").toPath()));
        Intent install = shadowOf(session.app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed over as a content URI under the app's provider authority.
        assertTrue(install.getData().toString().startsWith("content://com.sf.trtms.enterprise.provider/"));
    }

    @Test
    public void settingsVersionCheckShowsTheSamePrompt() throws Exception {
        session = LoginSession.logIn(User.UserType.Enterprise, "qiye", "qiye123");
        SettingActivity settings = session.open(SettingActivity.class);

        // Tapping the version row runs the same check the home runs, and prompt asserts the same
        // dialog.
        settings.findViewById(R.id.version_upgrade_view).performClick();

        prompt(settings);
    }

    @Test
    public void checkAfterLoginOpensTheConfirmationWithTheVersionAndRemark() throws Exception {
        session = LoginSession.logIn(User.UserType.Enterprise, "qiye", "qiye123");

        // Drains the home's starts, runs the service and returns the first activity it starts
        // after asking /upgrade/check.
        Intent opened = runAfterLoginService();

        assertNotNull(opened);
        assertEquals(UpdateAppConfirmationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(session.backend.url() + "/img/trtms-1.1.apk", opened.getStringExtra("link"));
        // The code extra carries 1, the same value stored as upgrade_type; the preferences map
        // below goes through a TreeMap so that its keys print sorted and the string comparison
        // does not depend on map order.
        assertEquals(1, opened.getIntExtra("code", -1));
        // the answer kept whole for later: its type, that there is an upgrade, and its version
        assertEquals("{is_upgrade=true, upgrade_type=1, version_code=1.1}",
                new TreeMap<>(session.app.getSharedPreferences("upgrade", Context.MODE_PRIVATE).getAll()).toString());
        // Opening the captured intent builds the confirmation screen from the extras the service
        // put in.
        Activity confirmation = session.open(opened);
        assertTrue(text(confirmation, R.id.title).endsWith("1.1"));
        // The title ends with the version, and the content drops the numbering that the update
        // dialog keeps.
        assertEquals("新增版本检查\n修复任务列表刷新问题", text(confirmation, R.id.content));
    }

    @Test
    public void appsOwnVersionNewestPromptsNothing() throws Exception {
        // The session is started rather than logged in, because the version name must change
        // before the login triggers any check.
        session = LoginSession.start(User.UserType.Enterprise);
        // Robolectric's package-manager shadow lets the installed versionName equal the newest
        // seeded version, 1.1.
        shadowOf(session.app.getPackageManager()).getInternalMutablePackageInfo(session.app.getPackageName()).versionName = "1.1";
        Activity home = session.open(session.logIn(session.open(LoginActivity.class), "qiye", "qiye123"));
        // Waits for the home's updateInfo request, so the missing dialog asserted below follows a
        // finished check and not one still pending.
        session.waitFor(() -> !session.backend.requests("/resource/appVersion/updateInfo").isEmpty());
        session.settle();
        assertNull(home.getFragmentManager().findFragmentByTag("anything"));

        SettingActivity settings = session.open(SettingActivity.class);
        settings.findViewById(R.id.version_upgrade_view).performClick();
        // With nothing newer, the settings check shows the latest-version toast instead of a
        // dialog.
        assertTrue(session.waitFor(() -> settings.getString(R.string.now_latest_version).equals(ShadowToast.getTextOfLatestToast())));
        assertNull(settings.getFragmentManager().findFragmentByTag("anything"));

        // The service still calls /upgrade/check but starts no activity, so the next started
        // activity is null.
        assertNull(runAfterLoginService());
        assertFalse(session.backend.requests("/upgrade/check").isEmpty());
    }

    /** The update dialog the screen shows, checked against the seeded newest version and its description lines. */
    private Dialog prompt(Activity screen) throws Exception {
        // The fragment appears only after the backend has answered, so it is polled for rather
        // than read at once.
        assertTrue(session.waitFor(() -> screen.getFragmentManager().findFragmentByTag("anything") != null));
        Fragment fragment = screen.getFragmentManager().findFragmentByTag("anything");
        Dialog dialog = ((AppUpdateDialog) fragment).getDialog();
        assertTrue(dialog.isShowing());
        // The tip only has to mention 1.1, while the content must match LINES exactly.
        assertTrue(((TextView) dialog.findViewById(R.id.content_tip)).getText().toString().contains("1.1"));
        assertEquals(LINES, ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        return dialog;
    }

    /** Runs the AfterLoginService that the login started; returns the screen it opens once it has asked the upgrade address. */
    private Intent runAfterLoginService() throws Exception {
        // Started services are queued in order; other services the login started come first and
        // are skipped until AfterLoginService's intent is reached.
        Intent service = shadowOf(session.app).getNextStartedService();
        while (!AfterLoginService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(session.app).getNextStartedService();
        }
        while (shadowOf(session.app).getNextStartedActivity() != null) {
            // what the home opened on its own
        }
        // Robolectric only records started services, so the service is built from the captured
        // intent and given one start command with flags 0 and start id 1.
        Robolectric.buildService(AfterLoginService.class, service).create().startCommand(0, 1);
        session.waitFor(() -> !session.backend.requests("/upgrade/check").isEmpty());
        session.settle();
        // Null when the service opened nothing, which the no-update test relies on.
        return shadowOf(session.app).getNextStartedActivity();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
