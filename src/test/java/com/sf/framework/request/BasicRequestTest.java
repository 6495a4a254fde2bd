/*
 * Checks BasicRequest against a loopback HttpServer whose one handler records the last exchange
 * and body. It answers with replyCode and replyBody, or, when replyBody is null, with an upload
 * reply built from the ehead header. setUp points both HTTP_SERVER and IMAGE_SERVER at it and
 * saves a token and account id, which the login test expects back as headers. Each test sets the
 * reply fields and fires a request. It then polls with await and idle until a callback fills an
 * AtomicReference, and finally asserts on what the server received.
 */
package com.sf.framework.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.network.http.ApiResponse;
import com.sf.carrier.activities.LoginActivity;
import com.sf.framework.BareTransitApplication;
import com.sf.framework.TransitApplication;
import com.sf.framework.util.AppUtil;
import com.sf.itsp.util.AppPreferences;
import com.sf.network.http.HttpTaskManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

/** Requests go through BasicRequest and the OkHttp3 engine to a loopback server set as HTTP_SERVER/IMAGE_SERVER. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareTransitApplication.class)
public class BasicRequestTest {

    private TransitApplication app;
    private HttpServer server;
    private String base;
    /**
     * Defaults to 200; only the 401 test changes it. These fields are volatile because the server
     * thread writes them and the test thread reads them.
     */
    private volatile int replyCode = 200;
    /**
     * When null, the handler replies with uploadReply instead.
     */
    private volatile String replyBody;
    private volatile HttpExchange received;
    private volatile byte[] receivedBody;

    @Before
    public void setUp() throws Exception {
        app = TransitApplication.getInstance();
        // what TransitApplication.initAnalytics does for HTTP
        boolean isDebug = AppUtil.isDebug(app);
        // The debug flag drives both the second and fourth init arguments, matching the app's own
        // setup.
        HttpTaskManager.getInstance().init(app, isDebug, 2, isDebug);
        // Binding to port 0 lets the OS choose a free port, which is read back from getAddress()
        // below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request is recorded before the reply is sent, so by the time the app's callback
            // fires the test can read received and receivedBody.
            receivedBody = readAll(exchange.getRequestBody());
            received = exchange;
            String body = replyBody != null ? replyBody : uploadReply(exchange);
            byte[] out = body.getBytes("UTF-8");
            // The content length is the UTF-8 byte count, not the string's character count.
            exchange.sendResponseHeaders(replyCode, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        pointServersAt(base);
        // These come back as the token and appUserName headers checked in the login test.
        AppPreferences.saveToken(app, "tk1");
        AppPreferences.setLoginAccountId(app, "u1");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void loginPostsJsonWithHeadersAndDeliversObj() throws Exception {
        replyBody = "{\"success\":true,\"obj\":{\"token\":\"t2\"}}";
        AtomicReference<ApiResponse> result = new AtomicReference<>();
        new LoginRequest(app).setUsername("u1").setPassword("p").setSuccessListener(result::set).execute();
        await(result);

        assertEquals("/user/auth/login", received.getRequestURI().getPath());
        assertEquals("POST", received.getRequestMethod());
        assertEquals("5.1", received.getRequestHeaders().getFirst("apiVersion"));
        assertEquals("tk1", received.getRequestHeaders().getFirst("token"));
        assertEquals("u1", received.getRequestHeaders().getFirst("appUserName"));
        // The body's username comes from setUsername, while the appUserName header comes from the
        // saved account id; both are u1 here.
        assertEquals("u1", new JSONObject(new String(receivedBody, "UTF-8")).getString("username"));
        // The success callback receives only the obj part of the reply, so token is read from the
        // top level of body.
        assertEquals("t2", new JSONObject(result.get().body).getString("token"));
    }

    @Test
    public void successFalseReachesOnFailure() {
        // With success false, errorCode and errorMessage reach onFailure, which the lambda joins
        // as "E1/m".
        replyBody = "{\"success\":false,\"obj\":null,\"errorCode\":\"E1\",\"errorMessage\":\"m\"}";
        AtomicReference<String> failure = new AtomicReference<>();
        new LoginRequest(app).setErrorListener((code, msg) -> failure.set(code + "/" + msg)).execute();
        await(failure);
        assertEquals("E1/m", failure.get());
    }

    @Test
    public void http401WithInvalidTokenLogsOut() {
        // Marked logged in first so the loop below can see the flag go false.
        AppPreferences.setLoggedIn(app, true);
        replyCode = 401;
        // A 401 with this errorCode is expected to clear the login flag and start LoginActivity.
        replyBody = "{\"errorCode\":\"09020101\"}";
        new LoginRequest(app).execute();
        // Polls for up to 10 s while the flag stays set.
        long end = System.currentTimeMillis() + 10000;
        while (AppPreferences.isLoggedIn(app) && System.currentTimeMillis() < end) {
            idle();
        }
        assertFalse(AppPreferences.isLoggedIn(app));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedConnectionReachesOnNetworkError() throws Exception {
        int closedPort;
        // Opening a ServerSocket on port 0 and closing it leaves a port with no listener, so
        // connecting there is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        // Repointing mid-test works because the request reads the server base when it is executed.
        pointServersAt("http://127.0.0.1:" + closedPort);
        AtomicReference<String> networkError = new AtomicReference<>();
        new LoginRequest(app).setNetworkErrorListener((code, msg) -> networkError.set(code)).execute();
        await(networkError);
        // A refused connection reaches onNetworkError with code "0".
        assertEquals("0", networkError.get());
    }

    @Test
    public void pictureUploadSendsBytesWithEheadAndReturnsFileUrl() throws Exception {
        byte[] picture = {1, 2, 3, 4, 5};
        File file = new File(app.getFilesDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(picture);
        }
        AtomicReference<ApiResponse> result = new AtomicReference<>();
        new UploadPictureRequest(app).setFileInfo(file.getAbsolutePath(), ".jpg").setSuccessListener(result::set).execute();
        await(result);

        // Picture uploads go to IMAGE_SERVER under this path.
        assertEquals("/img/shiva-trtms/upload", received.getRequestURI().getPath());
        // The file's raw bytes are the whole request body.
        assertArrayEquals(picture, receivedBody);
        // uploadReply echoes the fileId from the app's ehead header as fileUrl, so equality shows
        // the reply matches this upload.
        String fileId = new JSONObject(received.getRequestHeaders().getFirst("ehead")).getString("fileId");
        assertEquals(fileId, new JSONObject(result.get().body).getString("fileUrl"));
    }

    /** The upload reply: the picture's id, from the ehead the app sent. */
    private String uploadReply(HttpExchange exchange) {
        // Any failure to read ehead (missing header, non-JSON text, no fileId) falls into the
        // catch and yields a success-false reply with errorCode 400.
        try {
            String fileId = new JSONObject(exchange.getRequestHeaders().getFirst("ehead")).getString("fileId");
            JSONObject obj = new JSONObject().put("fileId", fileId).put("fileUrl", fileId);
            return new JSONObject().put("success", true).put("obj", obj).toString();
        } catch (Exception e) {
            return "{\"success\":false,\"obj\":null,\"errorCode\":\"400\",\"errorMessage\":\"no ehead\"}";
        }
    }

    /**
     * Both keys are set to the same URL, so plain requests and picture uploads reach the same
     * server.
     */
    private void pointServersAt(String url) {
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("HTTP_SERVER", url);
        metaData.putString("IMAGE_SERVER", url);
    }

    /**
     * Gives up after 10 s without failing; the caller's next assertion then sees the null.
     */
    private static void await(AtomicReference<?> ref) {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            idle();
        }
    }

    /**
     * Drains the main looper, then sleeps 10 ms so the network thread can make progress; an
     * interrupt is re-flagged rather than swallowed.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies chunk by chunk until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
