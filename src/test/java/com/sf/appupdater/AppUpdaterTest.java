/*
 * Drives the updater SDK through UpdateModule, the native module offered by the app's first React
 * package on the RN feedback screen, and through AlarmReceiver, with the SDK's addresses aimed at
 * a test back end. setUp clears the SDK's singletons, starts a session as an enterprise driver,
 * opens the RN screen and takes the module from the package's module specs. Each test calls init,
 * then a bridge method, then waits for the back end to see the request. deliverDownloads then does
 * the system download service's part before the test checks installer intents, dialogs, files,
 * Tinker result starts or events.
 */
package com.sf.appupdater;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.Promise;
import com.sf.appupdater.download.SystemDownloader;
import com.sf.appupdater.download.http.HttpClient;
import com.sf.appupdater.storage.DbManager;
import com.sf.appupdater.storage.EventDao;
import com.sf.appupdater.tinkerpatch.PatchStatus;
import com.sf.appupdater.tinkerpatch.e.PatchState;
import com.sf.appupdater.tinkerpatch.e.RuntimeGlobals;
import com.sf.appupdater.tinkerpatch.service.SfHotfixResultService;
import com.sf.carrier.activities.LoginSession;
import com.sf.itsp.domain.User;
import com.sf.react.SfReactPackage;
import com.sf.react.appUpdate.UpdateModule;
import com.sf.reactnative.RnFeedbackActivity;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

/**
 * The updater SDK as the React Native bridge (UpdateModule, from the app's package, over a resumed RN screen) and
 * AlarmReceiver drive it, against the back-end stand-in's /amp-core/ routes: version check, download and install,
 * hot-fix patches handed to Tinker, and the SDK's events.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {

    /**
     * Opened in setUp and stopped in tearDown; it provides the app, the test back end and the
     * waiting helpers.
     */
    private LoginSession session;
    private Activity rnScreen;
    private UpdateModule module;

    @Before
    public void setUp() throws Exception {
        // the SDK's singletons outlive a test in Robolectric's reused sandbox
        for (Class<?> c : new Class<?>[]{AppUpdater.class, HttpClient.class, DbManager.class}) {
            // Each class must declare a static field named instance, or setUp fails with
            // NoSuchFieldException. Setting that field to null through a null target drops the
            // object a previous test left behind.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        session = LoginSession.start(User.UserType.Enterprise_driver);
        // The screen is opened with its screenshot extra and kept, because it is later checked as
        // the context of the progress dialog and as the starter of the installer.
        rnScreen = session.open(new Intent(session.app, RnFeedbackActivity.class)
                .putExtra("feedback_photo_path", "/sdcard/shot.png"));
        ReactInstanceManager manager = session.app.getReactInstanceManagerHolder()
                .getInstanceManager(RnFeedbackActivity.class.getName(), null);
        // Finds UpdateModule among the package's module specs and builds it through the spec's
        // provider. If no spec matches, module stays null and every test fails at init with
        // NullPointerException.
        for (ModuleSpec spec : ((SfReactPackage) manager.getPackages().get(0)).getNativeModules(manager.getCurrentReactContext())) {
            if (spec.getType() == UpdateModule.class) {
                module = (UpdateModule) spec.getProvider().get();
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        session.stop();
    }

    /** initAppUpdate as the JS calls it (SIT, hot-fix on), then the SDK's addresses pointed at the stand-in. */
    private void init(String appCode) {
        module.initAppUpdate(1, "trtms", appCode, false, true);
        // The URLs are assigned after initAppUpdate, so any address it set is overwritten by the
        // test back end's.
        String base = session.backend.url() + "/amp-core/";
        Config.checkVersionUrl = base + "appService/checkVersion";
        Config.reportTagUrl = base + "appService/reportTag";
        Config.pluginCheckUrl = base + "appService/pluginCheck";
        Config.hotfixCheckUrl = base + "appService/hotfixCheck";
        Config.configCheckUrl = base + "appService/configCheck";
        Config.reportEventUrl = base + "eventService/report";
    }

    private Promise checkUpdate() throws Exception {
        Promise promise = new Promise();
        module.checkUpdate(promise);
        // Returns once the promise is resolved or rejected. A check that resolves with null would
        // not end this wait, which is why ignoredVersionIsNotOfferedAgain waits on the request
        // count instead.
        session.waitFor(() -> promise.getValue() != null || promise.getError() != null);
        return promise;
    }

    /**
     * Plays the system's DownloadManager: each download queued so far is fetched from its address into its destination,
     * reported running and then done to the observers of the downloads.
     */
    private void deliverDownloads() throws Exception {
        Context app = session.app;
        // the shadow keeps the queued requests by id, the id counting on from earlier tests
        Field queued = ShadowDownloadManager.class.getDeclaredField("requestMap");
        queued.setAccessible(true);
        // The map is read as a static field. Downloads already marked successful, from earlier
        // calls or tests, are skipped, so each file is fetched and written only once.
        for (Object each : ((Map<?, ?>) queued.get(null)).values()) {
            ShadowDownloadManager.ShadowRequest request = shadowOf((DownloadManager.Request) each);
            if (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
                continue;
            }
            byte[] bytes;
            // The request's URI points at the test back end, so the bytes come from that server;
            // an unreachable address throws and fails the test.
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                bytes = in.readAllBytes();
            }
            request.setTotalSize(bytes.length);
            request.setStatus(DownloadManager.STATUS_RUNNING);
            // Observers of downloadsUri are told twice: once while running, with the total size
            // set, and once after the file is written and marked successful.
            app.getContentResolver().notifyChange(SystemDownloader.downloadsUri, null);
            // The file is written before the status turns successful, so an observer reacting to
            // success finds the whole file.
            Files.write(new File(request.getDestination().getPath()).toPath(), bytes);
            request.setBytesSoFar(bytes.length);
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            app.getContentResolver().notifyChange(SystemDownloader.downloadsUri, null);
        }
        // Runs after all notifications, so work they queued can finish before the caller asserts.
        session.settle();
    }

    /** Once the stand-in got the SDK's request on the path and its answer came back, plays the downloads it led to. */
    private void deliverDownloadsOnceAnswered(String path) throws Exception {
        // Waiting for the request alone is not enough: settle then lets the reply be handled, so
        // the downloads it queues exist before deliverDownloads looks for them.
        session.waitFor(() -> !session.backend.requests("/amp-core/" + path).isEmpty());
        session.settle();
        deliverDownloads();
    }

    /** Where the SDK keeps version 2 of the driver app once downloaded (its file name and the version). */
    private File downloadedApk() {
        return new File(session.app.getExternalCacheDir(), "trtms-driver-2-2.apk");
    }

    private byte[] served(String file) throws Exception {
        // The path is relative to the working directory the tests run in.
        return Files.readAllBytes(new File("stubs/backend-data/files", file).toPath());
    }

    @Test
    public void bridgeOffersNewerVersionThenDownloadsAndInstallsIt() throws Exception {
        init("driver");

        // checkUpdate resolves with the offered version as a JSON string; version 2 is newer than
        // the app's version 1, which the request body reports.
        JSONObject offered = new JSONObject((String) checkUpdate().getValue());
        assertEquals(2, offered.getInt("versionCode"));
        assertEquals(session.backend.url() + "/img/trtms-driver-2.apk", offered.getString("appUrl"));
        assertTrue(session.backend.requests("/amp-core/appService/checkVersion").get(0).body.contains("\"versionCode\":1"));

        Promise update = new Promise();
        // The promise resolves at once with success; the download itself only completes when
        // deliverDownloads plays it.
        module.update(update);
        assertEquals("success", update.getValue());
        deliverDownloads();

        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // The progress dialog's context wraps the RN screen, so unwrapping it once must give that
        // activity.
        assertSame(rnScreen, ((ContextWrapper) progress.getContext()).getBaseContext());
        Intent installer = session.nextStarted(rnScreen);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        Uri apk = installer.getData();
        // The APK is handed out through the app's update file provider, whose authority is the
        // package name plus .updatefileprovider, rather than as a file URI.
        assertEquals(session.app.getPackageName() + ".updatefileprovider", apk.getAuthority());
        assertTrue(apk.getPath(), apk.getPath().endsWith("/" + downloadedApk().getName()));
        assertArrayEquals(served("trtms-driver-2.apk"), Files.readAllBytes(downloadedApk().toPath()));
    }

    @Test
    public void downloadNotMatchingPublishedHashIsNotInstalled() throws Exception {
        // the carrier build's published hash is not that of its file
        init("carrier");
        checkUpdate();

        module.update(new Promise());
        deliverDownloads();

        // The file is fetched exactly once, yet no installer is started, because its hash does not
        // match the published one.
        assertEquals(1, session.backend.requests("/img/trtms-carrier-2.apk").size());
        assertNull(shadowOf(rnScreen).getNextStartedActivity());
    }

    @Test
    public void ignoredVersionIsNotOfferedAgain() throws Exception {
        init("driver");
        checkUpdate();
        Promise ignore = new Promise();
        // ignore resolves with success at once; the second check below must then give neither a
        // value nor an error.
        module.ignore(ignore);
        assertEquals("success", ignore.getValue());

        Promise again = new Promise();
        module.checkUpdate(again);
        // That promise may stay pending with no value and no error, so the test waits for the back
        // end to see a second request, then settles so the answer is handled.
        session.waitFor(() -> session.backend.requests("/amp-core/appService/checkVersion").size() == 2);
        session.settle();

        assertNull(again.getValue());
        assertNull(again.getError());
    }

    @Test
    public void sdkCheckWithoutPrompterShowsUpdateDialog() throws Exception {
        init("driver");

        // Called directly on the SDK, with the screen as context and no prompter, so the SDK's own
        // alert dialog is the one that shows.
        AppUpdater.getInstance().createCheckRequest(rnScreen).build().check();
        session.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("应用更新", shadowOf(dialog).getTitle().toString());
        assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
        assertEquals("立即更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("不再提示", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
    }

    @Test
    public void alarmDownloadsNewerVersionWithoutDialog() throws Exception {
        init("driver");

        // An explicit broadcast to AlarmReceiver carrying the app key, app code and environment,
        // which checks for a new version and downloads it without any UI.
        session.app.sendBroadcast(new Intent(session.app, AlarmReceiver.class)
                .putExtra("appKey", "trtms").putExtra("appCode", "driver").putExtra("env", "SIT"));
        deliverDownloadsOnceAnswered("appService/checkVersion");

        assertArrayEquals(served("trtms-driver-2.apk"), Files.readAllBytes(downloadedApk().toPath()));
        // No dialog and no started activity: this path downloads only and does not install.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(session.app).getNextStartedActivity());
    }

    @Test
    public void hotFixPatchForAppVersionIsDownloadedHandedToTinkerAndReported() throws Exception {
        init("driver");

        module.checkHotFix();
        deliverDownloadsOnceAnswered("appService/hotfixCheck");

        // The patch reaches Tinker, and the outcome comes back as a started SfHotfixResultService
        // whose extra holds the PatchResult.
        Intent result = startedHotfixResult();
        PatchResult patch = (PatchResult) result.getSerializableExtra(DefaultTinkerResultService.RESULT_EXTRA);
        assertEquals("860a9ba2a345ad3dc9471d6677576e25", patch.patchVersion);
        assertArrayEquals(served("trtms-driver-1-hotfix-1.apk"), Files.readAllBytes(new File(patch.rawPatchFilePath).toPath()));

        // the download-success event reaches the stand-in and leaves the SDK's table
        assertTrue(session.waitFor(() -> !session.backend.requests("/amp-core/eventService/report").isEmpty()));
        String report = session.backend.requests("/amp-core/eventService/report").get(0).body;
        assertTrue(report, report.contains("\"appKey\":\"trtms\"") && report.contains("hotfix_download_success")
                && report.contains("\"hotfixVersionCode\":1"));
        EventDao events = new EventDao(session.app);
        assertTrue(session.waitFor(() -> events.count() == 0));
    }

    @Test
    public void noHotFixPatchIsAnsweredForAnAppVersionWithoutOne() throws Exception {
        // the carrier's patch is for its version 2; this app is version 1
        init("carrier");

        module.checkHotFix();
        deliverDownloadsOnceAnswered("appService/hotfixCheck");

        // the SDK was told there is no patch to update to
        assertTrue(session.waitFor(() -> patchStatus() == PatchStatus.ON_NO_PATCH_UPDATE));
        // No request for the carrier's patch file reaches the back end, so nothing was downloaded.
        assertTrue(session.backend.requests("/img/trtms-carrier-2-hotfix-1.apk").isEmpty());
        assertNull(startedHotfixResult());
    }

    /** The hot-fix state the SDK keeps from its last check. */
    private static PatchStatus patchStatus() {
        try {
            // Reads PatchState's private patchStatus by reflection; a renamed or missing field
            // becomes an AssertionError that fails the test.
            Field status = PatchState.class.getDeclaredField("patchStatus");
            status.setAccessible(true);
            return (PatchStatus) status.get(RuntimeGlobals.patchState);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The start of the app's Tinker result service, the patch's receipt (null if none). */
    private Intent startedHotfixResult() {
        // Drains the started services in order until SfHotfixResultService appears. The other
        // starts it passes over are consumed and cannot be read again by later calls.
        for (Intent started; (started = shadowOf(session.app).getNextStartedService()) != null; ) {
            if (SfHotfixResultService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }
}
