package com.sf.appupdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import com.sf.appupdater.appupdate.UpdateCheckListenerAdapter;
import com.sf.appupdater.download.http.HttpClient;
import com.sf.appupdater.model.UpdateState;
import com.sf.appupdater.storage.DbManager;
import com.sf.appupdater.storage.EventDao;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The update SDK against an update server on 127.0.0.1: version check (job 3) and event stats (job 11). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class AppUpdaterTest {
    private HttpServer server;
    /** "path body" of each request the server got */
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        // the SDK's singletons outlive a test in Robolectric's reused sandbox
        for (Class<?> c : new Class<?>[]{AppUpdater.class, HttpClient.class, DbManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/amp-core/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String body = read(exchange.getRequestBody());
                requests.add(path + " " + body);
                String answer = "{\"success\":true}";
                if (path.endsWith("/checkVersion")) {
                    try {
                        int installed = new JSONObject(body).getInt("versionCode");
                        answer = new JSONObject().put("success", true).put("data", new JSONObject()
                                .put("upgradeType", 1).put("versionCode", installed + 1)
                                .put("appUrl", "http://127.0.0.1/app-release.apk").put("appHash", "0f343b0931126a20f133d67c2b018a3b")
                                .put("needWifi", false).put("ignorable", true).put("upgradeContent", "修复已知问题")).toString();
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                }
                byte[] bytes = answer.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private AppUpdater initAgainstServer(Application app) {
        AppUpdater updater = AppUpdater.getInstance().init(new AppUpdaterConfig.Builder()
                .setContext(app).setAppKey("trtms").setAppCode("driver").build());
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/amp-core/";
        Config.checkVersionUrl = base + "appService/checkVersion";
        Config.reportTagUrl = base + "appService/reportTag";
        Config.pluginCheckUrl = base + "appService/pluginCheck";
        Config.hotfixCheckUrl = base + "appService/hotfixCheck";
        Config.configCheckUrl = base + "appService/configCheck";
        Config.reportEventUrl = base + "eventService/report";
        return updater;
    }

    private String awaitRequest(String pathEnd) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        String request;
        while ((request = requests.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            if (request.startsWith("/amp-core/" + pathEnd + " ")) {
                return request;
            }
        }
        return null;
    }

    @Test
    public void newerVersionIsOfferedInUpdateDialog() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppUpdater updater = initAgainstServer(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final UpdateState[] offered = new UpdateState[1];

        updater.createCheckRequest(activity).setUpdateListener(new UpdateCheckListenerAdapter() {
            @Override
            public void onUpdateAvailable(UpdateState version) {
                offered[0] = version;
            }
        }).build().check();

        String request = awaitRequest("appService/checkVersion");
        assertNotNull(request);
        assertTrue(request, request.contains("\"appKey\":\"trtms\"") && request.contains("\"appCode\":\"driver\""));
        long end = System.currentTimeMillis() + 10000;
        while (offered[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(offered[0]);
        assertEquals("http://127.0.0.1/app-release.apk", offered[0].title);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("应用更新", shadowOf(dialog).getTitle().toString());
        assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
        assertEquals("立即更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("不再提示", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
    }

    @Test
    public void sentEventIsUploadedOnFlushAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUpdater updater = initAgainstServer(app);
        Map<String, Object> params = new HashMap<>();
        params.put("hotfixVersionCode", 3);

        updater.getTracker().send("hotfix_download_success", params);
        // send stores the event on a background thread; flush uploads what is stored
        EventDao events = new EventDao(app);
        long end = System.currentTimeMillis() + 10000;
        while (events.count2() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        updater.getTracker().flush();

        String request = awaitRequest("eventService/report");
        assertNotNull(request);
        assertTrue(request, request.contains("\"appKey\":\"trtms\"") && request.contains("hotfix_download_success")
                && request.contains("\"hotfixVersionCode\":3"));
        end = System.currentTimeMillis() + 10000;
        while (events.count2() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(0, events.count2());
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
