/*
 * Tests the settings screens and the feedback flow under Robolectric, with a LoginSession logged
 * in against its stub back end. openSettings taps the Mine tab and then its settings row, and each
 * test taps onward from the SettingActivity it returns. Tests check toasts, the dialogs shown as
 * DialogFragments, the intents started and the requests the back end recorded. The helpers read
 * the five message switches in SWITCHES order, find a feedback history row by its text, fill the
 * password form, and fetch a WebView's loaded page from this test's back end.
 */
package com.sf.framework.activities;

import static com.sf.carrier.activities.LoginSession.click;
import static com.sf.carrier.activities.LoginSession.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.io.ByteStreams;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sf.carrier.activities.LoginActivity;
import com.sf.carrier.activities.LoginSession;
import com.sf.framework.activities.setting.AboutAppActivity;
import com.sf.framework.activities.setting.LogFileWatchFragment;
import com.sf.framework.activities.setting.LogWatcherActivity;
import com.sf.framework.activities.setting.MessageSettingActivity;
import com.sf.framework.util.SwitchButton;
import com.sf.framework.view.FeedbackHistoryItemView;
import com.sf.itsp.domain.User;
import com.sf.itsp.util.AppPreferences;
import com.sf.stub.backend.StubBackend;
import com.sf.trtms.enterprise.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The settings, reached from a home's Mine tab: the message switches as the back end keeps them, uploading chosen log
 * files as one zip, logging out, changing the password, the protocol, guide and FAQ pages; and the feedback screen with its
 * history, where a handled feedback is rated.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * The order here fixes which switch each index of a switches() array stands for: new quote,
     * quote start, out bid, win bid, unpaid bid.
     */
    private static final int[] SWITCHES = {R.id.new_quote_notice_button, R.id.quote_start_notice_button,
            R.id.out_bid_notice_button, R.id.win_bid_notice_button, R.id.unpaid_bid_notice_button};

    /**
     * Each test sets this through logIn, and tearDown stops it.
     */
    private LoginSession session;

    @After
    public void tearDown() throws Exception {
        session.stop();
    }

    /**
     * Most tests use the enterprise user qiye.
     */
    private void logInCarrier() throws Exception {
        session = LoginSession.logIn(User.UserType.Enterprise, "qiye", "qiye123");
    }

    @Test
    public void messageSwitchesShowTheStoredChoiceAndKeepTheUsersChanges() throws Exception {
        logInCarrier();
        SettingActivity settings = openSettings();
        MessageSettingActivity screen = openMessageSettings(settings);
        // The back end seeds the first, second and fourth switches on.
        assertArrayEquals(new boolean[]{true, true, false, true, false}, switches(screen));

        // Each tap toggles one switch and sends one update, and settle lets that update finish
        // before the next tap.
        screen.findViewById(R.id.new_quote_notice_button).performClick();
        session.settle();
        screen.findViewById(R.id.unpaid_bid_notice_button).performClick();
        session.settle();

        assertEquals(2, session.backend.requests("/shivaBase/msgConfig/updateByUserAndApp").size());
        // Reopening the screen reloads the switches, so it shows what the back end kept: the first
        // is now off and the fifth on.
        assertArrayEquals(new boolean[]{false, true, false, true, true}, switches(openMessageSettings(settings)));
    }

    @Test
    public void uploadLogsRefusesAnEmptyChoiceAndSendsTheChosenLogsAsOneZip() throws Exception {
        logInCarrier();
        // The upload dialog lists the log files found in this directory under external storage,
        // and each is written with known UTF-8 content so the zip can be checked.
        File logDir = new File(Environment.getExternalStorageDirectory(), "trtms/log");
        logDir.mkdirs();
        Files.write(new File(logDir, "20240101.log").toPath(), "一号的日志".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(logDir, "20240102.log").toPath(), "二号的日志".getBytes(StandardCharsets.UTF_8));
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.upload_logs).performClick();
        session.settle();
        // The upload dialog is a DialogFragment tagged with SettingActivity's simple name.
        View dialog = ((DialogFragment) settings.getFragmentManager()
                .findFragmentByTag(SettingActivity.class.getSimpleName())).getView();

        // Uploading with no log checked is refused with the please_select_log toast.
        dialog.findViewById(R.id.upload_button).performClick();
        assertEquals(settings.getString(R.string.please_select_log), ShadowToast.getTextOfLatestToast());

        ListView logs = (ListView) dialog.findViewById(R.id.checkbox_list_view);
        // Each log is checked by tapping the row that shows its name without the extension.
        click(logs, "20240101");
        click(logs, "20240102");
        dialog.findViewById(R.id.upload_button).performClick();
        // waitFor returns true once the success toast appears. If it never does, the assertion
        // fails instead of going on with no upload.
        assertTrue(session.waitFor(() -> settings.getString(R.string.upload_success).equals(ShadowToast.getTextOfLatestToast())));

        List<StubBackend.Request> uploads = session.backend.requests("/img/app-log/upload");
        // Both chosen files go out in exactly one upload.
        assertEquals(1, uploads.size());
        String fileId = new JsonParser().parse(uploads.get(0).header("ehead")).getAsJsonObject()
                .get("fileId").getAsString();
        Map<String, String> zipped = new TreeMap<>();
        // The stored zip is read back from the back end at /img/ plus its file id.
        try (ZipInputStream zip = new ZipInputStream(new URL(session.backend.url() + "/img/" + fileId).openStream())) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // Entry names are cut to their last path element, so the comparison holds whatever
                // directory the zip gives them.
                zipped.put(new File(entry.getName()).getName(), new String(ByteStreams.toByteArray(zip), StandardCharsets.UTF_8));
            }
        }
        Map<String, String> expected = new TreeMap<>();
        expected.put("20240101.log", "一号的日志");
        expected.put("20240102.log", "二号的日志");
        assertEquals(expected, zipped);
    }

    @Test
    public void feedbackIsSentThenListedWithTheHandledOneWhichTheUserRates() throws Exception {
        logInCarrier();
        // The feedback screen is opened directly, not through settings.
        FeedbackActivity feedback = session.open(FeedbackActivity.class);
        feedback.findViewById(R.id.feedBack_type_view).performClick();
        // The type popup's suggest choice and level 1 set the type and level asserted in the sent
        // body below.
        shadowOf(session.app).getLatestPopupWindow().getContentView().findViewById(R.id.type_suggest).performClick();
        feedback.findViewById(R.id.level_1).performClick();
        ((EditText) feedback.findViewById(R.id.mobile_text_view)).setText("13800000001");
        // With no suggestion text the confirm is refused by a toast, and nothing is uploaded.
        feedback.findViewById(R.id.confirm_button).performClick();
        assertEquals(feedback.getString(R.string.please_input_suggest_content), ShadowToast.getTextOfLatestToast());
        assertTrue(session.backend.requests("/resource/feedbackInformation/upload").isEmpty());

        ((EditText) feedback.findViewById(R.id.suggestion_text_view)).setText("希望能看到报价排名");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the repeat-click guard
        feedback.findViewById(R.id.confirm_button).performClick();
        // The result dialog is a DialogFragment tagged "anything", and it appears once the upload
        // returns.
        assertTrue(session.waitFor(() -> feedback.getFragmentManager().findFragmentByTag("anything") != null));
        View result = ((DialogFragment) feedback.getFragmentManager().findFragmentByTag("anything")).getView();
        assertEquals(feedback.getString(R.string.feedback_success),
                ((TextView) result.findViewById(R.id.operation_result)).getText().toString());
        JsonObject sent = session.backend.requests("/resource/feedbackInformation/upload").get(0).json();
        // The sent body carries the logged-in user's name, SUGGEST's index and the tapped level.
        assertEquals("qiye", sent.get("userName").getAsString());
        assertEquals(FeedbackActivity.FeedBackTypeItem.SUGGEST.getIndex(), sent.get("type").getAsInt());
        assertEquals(1, sent.get("level").getAsInt());

        feedback.findViewById(R.id.right_button).performClick();
        // The history intent is kept so the history can be opened twice, the second time reloaded
        // after the rating.
        Intent history = session.nextStarted(feedback);
        Activity listed = session.open(history);
        assertNotNull(row(listed, "希望能看到报价排名"));
        // The back end seeds this already handled feedback, which is the only row that offers a
        // rating.
        View handled = row(listed, "报价列表希望能按线路筛选");
        ((ViewGroup) handled.findViewById(R.id.rc_rate)).getChildAt(3).performClick();
        handled.findViewById(R.id.tv_grade_submit).performClick();
        assertTrue(session.waitFor(() -> !session.backend.requests("/resource/feedbackInformation/comment").isEmpty()));

        // The reopened history shows the stored grade: the evaluated label is shown and the submit
        // button hidden.
        View rated = row(session.open(history), "报价列表希望能按线路筛选");
        assertEquals(feedback.getString(R.string.feedback_grade_unit, "4"),
                ((TextView) rated.findViewById(R.id.tv_grade_value)).getText().toString());
        assertEquals(View.VISIBLE, rated.findViewById(R.id.tv_grade_evaluated).getVisibility());
        assertEquals(View.GONE, rated.findViewById(R.id.tv_grade_submit).getVisibility());
    }

    @Test
    public void logoutClearsTheLoginReportsItAndOpensTheLoginScreen() throws Exception {
        logInCarrier();
        SettingActivity settings = openSettings();
        // Logging out asks for confirmation in a DialogFragment tagged "anything".
        settings.findViewById(R.id.logout_view).performClick();
        session.settle();
        ((DialogFragment) settings.getFragmentManager().findFragmentByTag("anything")).getView()
                .findViewById(R.id.positive).performClick();

        // The login screen is started, settings finishes, and the stored login flag is cleared.
        assertEquals(LoginActivity.class.getName(), session.nextStarted(settings).getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertFalse(AppPreferences.isLoggedIn(session.app));
        // The logout is reported as a saveLoginInfo request whose loginType is 1. Other such
        // requests may also be recorded, so any match is enough.
        assertTrue(session.waitFor(() -> session.backend.requests("/resource/logInfo/saveLoginInfo").stream()
                .anyMatch(request -> request.json().get("loginType").getAsInt() == 1)));
    }

    @Test
    public void sfDriverChangesThePasswordWithTheRightOldOne() throws Exception {
        // Password changes are tested as the SF driver.
        session = LoginSession.logIn(User.UserType.SF, "sfsiji", "sf123");
        ModifyPasswordActivity modify = session.follow(openSettings().findViewById(R.id.modify_password));

        // A wrong old password gets the back end's error toast and leaves the screen open.
        change(modify, "sf124");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());

        change(modify, "sf123");
        assertEquals(modify.getString(R.string.change_pwd_suc), ShadowToast.getTextOfLatestToast());
        assertTrue(modify.isFinishing());
        // Logging in with the new password must reach the SF driver home. If it fails, the latest
        // toast is used as the failure message.
        Intent home = session.logIn(session.open(LoginActivity.class), "sfsiji", "Truck2024go");
        assertNotNull(ShadowToast.getTextOfLatestToast(), home);
        assertEquals(SfDriverMainActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void protocolGuideAndFaqShowTheSeededPages() throws Exception {
        session = LoginSession.logIn(User.UserType.Enterprise, "qiye", "qiye123");
        SettingActivity settings = openSettings();

        // Each row opens a page in a WebView, and assertServed checks the seeded page behind the
        // address it loaded.
        Activity protocol = session.follow(settings.findViewById(R.id.user_operation_warning));
        assertServed((WebView) protocol.findViewById(R.id.protocol_web_view), "<h1>用户协议</h1>");
        Activity guide = session.follow(settings.findViewById(R.id.guild));
        assertServed((WebView) guide.findViewById(R.id.web_view), "企业承运商");
        Activity faq = session.follow(settings.findViewById(R.id.fqa));
        assertServed((WebView) faq.findViewById(R.id.web_view), "如何添加司机");
    }

    @Test
    public void longPressOnAboutOpensTheLogWatcherWhoseLogPageHoldsOnlyTheLog() throws Exception {
        logInCarrier();
        AboutAppActivity about = session.follow(openSettings().findViewById(R.id.about_app_view));
        // followTap runs the long click on the about screen's right button and returns the
        // activity it started.
        LogWatcherActivity watcher = session.followTap(() -> about.findViewById(R.id.right_button).performLongClick());
        View logPage = null;
        // The loop keeps the view of the last LogFileWatchFragment among the watcher's fragments.
        for (Fragment page : watcher.getSupportFragmentManager().getFragments()) {
            logPage = page instanceof LogFileWatchFragment ? page.getView() : logPage;
        }
        assertNotNull(logPage);
        // The log page must hold neither the pager nor the tabs.
        assertNull(logPage.findViewById(R.id.viewpager));
        assertNull(logPage.findViewById(R.id.sliding_tabs));
    }

    /** Mine tab, then its 设置 row. */
    private SettingActivity openSettings() throws Exception {
        Activity home = session.home();
        View root = home.getWindow().getDecorView();
        // Tabs and rows are found by their text anywhere under the decor view. settle lets the
        // Mine tab show before its settings row is tapped.
        click(root, home.getString(R.string.mine));
        session.settle();
        click(root, home.getString(R.string.settings));
        return session.open(session.nextStarted(home));
    }

    private MessageSettingActivity openMessageSettings(SettingActivity settings) throws Exception {
        // The message settings screen is opened by intent from settings, so each call gives a
        // fresh screen that reloads the switches.
        settings.findViewById(R.id.msg_notice).performClick();
        return session.open(session.nextStarted(settings));
    }

    private static boolean[] switches(Activity screen) {
        // Each entry is the checked state of the switch at the same index in SWITCHES.
        boolean[] on = new boolean[SWITCHES.length];
        for (int i = 0; i < on.length; i++) {
            on[i] = ((SwitchButton) screen.findViewById(SWITCHES[i])).isChecked();
        }
        return on;
    }

    /** The feedback history row that shows the content. */
    private static View row(Activity history, String content) {
        // find returns the view that shows the content, and the loop climbs its parents up to the
        // enclosing history item. It returns null if the text is not shown.
        View found = find(history.getWindow().getDecorView(), content);
        while (found != null && !(found instanceof FeedbackHistoryItemView)) {
            found = (View) found.getParent();
        }
        return found;
    }

    /**
     * The new and confirm fields always match, so only the old password decides the outcome.
     */
    private void change(ModifyPasswordActivity modify, String oldPassword) throws Exception {
        ((EditText) modify.findViewById(R.id.old_password_edit)).setText(oldPassword);
        ((EditText) modify.findViewById(R.id.new_password_edit)).setText("Truck2024go");
        ((EditText) modify.findViewById(R.id.confirm_password_edit)).setText("Truck2024go");
        // Clearing the toasts makes waitFor stop at this submission's toast and not at an earlier
        // one.
        ShadowToast.reset();
        modify.findViewById(R.id.submit_button).performClick();
        session.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * The WebView loaded the address SettingActivity.Inform built from Inform_host, and the stand-in answers its path and
     * query with the seeded page. Inform builds its base address once per loaded class, and Robolectric keeps the class
     * across tests while each test's stand-in takes a new port, so the path and query are asked of this test's stand-in.
     */
    private void assertServed(WebView webView, String text) throws Exception {
        URI address = URI.create(shadowOf(webView).getLastLoadedUrl());
        // The page must have been loaded from the loopback host, where the back end listens.
        assertEquals("127.0.0.1", address.getHost());
        URL page = new URL(session.backend.url() + address.getRawPath() + "?" + address.getRawQuery());
        HttpURLConnection connection = (HttpURLConnection) page.openConnection();
        assertEquals(200, connection.getResponseCode());
        // The response must be HTML whose body holds the given text. If it does not, the body is
        // used as the failure message.
        assertTrue(connection.getContentType().startsWith("text/html"));
        try (InputStream in = connection.getInputStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains(text));
        }
    }
}
