/*
 * Logs in against a stub back end and uploads a 1 MiB file of seeded random bytes through
 * UploadPictureRequest, which yields a URL the stub serves. It then starts DownloadApkTask for
 * that URL with a destination in the public Download folder. Services and the main looper run
 * until an activity is started, while each poll records the highest progress any notification
 * shows. Finally the file must match the bytes byte for byte, some progress above zero must have
 * been shown, and the started intent must carry the APK MIME type.
 */
package com.sf.itsp.service.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.network.http.ApiResponse;
import com.sf.app.library.service.BackgroundTaskService;
import com.sf.framework.TransitApplication;
import com.sf.framework.domain.DownloadParams;
import com.sf.framework.request.UploadPictureRequest;
import com.sf.itsp.service.DriverSession;
import com.sf.itsp.service.StartedServices;
import com.sf.stub.backend.StubBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The app update's background download: the file held by the back-end stand-in lands in the download folder. */
@RunWith(RobolectricTestRunner.class)
public class DownloadApkTaskTest {

    /**
     * Held in a field so tearDown can stop it after the test.
     */
    private StubBackend backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void apkLandsInTheDownloadFolderWithProgressNotifications() throws Exception {
        TransitApplication app = TransitApplication.getInstance();
        backend = StubBackend.start(0);
        StartedServices services = new StartedServices(app);
        DriverSession.logIn(app, backend.url(), services);
        // 1 << 20 is 1,048,576 bytes, and seed 7 makes the content the same on every run.
        byte[] apk = new byte[1 << 20];
        new Random(7).nextBytes(apk);
        File published = new File(app.getFilesDir(), "trtms-2.0.apk");
        Files.write(published.toPath(), apk);
        AtomicReference<ApiResponse> uploaded = new AtomicReference<>();
        new UploadPictureRequest(app).setFileInfo(published.getPath(), ".apk").setSuccessListener(uploaded::set).execute();
        assertTrue(services.runUntil(() -> uploaded.get() != null));
        // The download URL is the stub's base URL, then /img/, then the fileUrl from the upload
        // response.
        String url = backend.url() + "/img/" + new JSONObject(uploaded.get().body).getString("fileUrl");
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // as on a device, the public Download folder lies inside external storage (where FileProvider's external-path is)
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        File destination = new File(downloads, "trtms-2.0.apk");

        // what AppUpdateDialog.startBackgroundDownload does
        BackgroundTaskService.startTaskWithParam(DownloadApkTask.class,
                new DownloadParams(url, destination.getPath(), "正在下载新版本"), app);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Starts at -1, so a run that shows no notification leaves it below zero and fails the
        // later check.
        AtomicInteger shownProgress = new AtomicInteger(-1);
        assertTrue(services.runUntil(() -> {
            for (Notification notification : shadowOf(notifications).getAllNotifications()) {
                // Keeps the highest value seen over all polls, so progress shown only briefly
                // still counts.
                shownProgress.set(Math.max(shownProgress.get(), notification.extras.getInt(Notification.EXTRA_PROGRESS)));
            }
            // The run ends once an activity has been started, the install step checked below.
            return shadowOf(app).peekNextStartedActivity() != null;
        }));
        assertArrayEquals(apk, Files.readAllBytes(destination.toPath()));
        assertTrue(shownProgress.get() > 0);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
