/*
 * Checks SfGather against a loopback HttpServer whose /json_data handler queues each request body
 * and answers {}. The test initialises the singleton with that collector URL, reports one event
 * with an extra, and flushes. It then advances the main looper's clock and waits on the queue for
 * the posted body. Finally it polls a ReportStore opened with the same name until the oldest
 * stored batch is gone.
 */
package com.sf.gather;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.sf.gather.db.ReportStore;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A reported event is stored and, after a flush, posted to the collector URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SfGatherTest {
    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void reportedEventIsStoredAndSentOnFlush() throws Exception {
        // Hands bodies from the server thread to the test thread; poll with a timeout bounds the
        // wait.
        final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/json_data", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                bodies.add(read(exchange.getRequestBody()));
                byte[] answer = "{}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/json_data";
        Context context = RuntimeEnvironment.getApplication();

        SfGather gather = SfGather.getInstance().init(context, url, "trtms", "1.0", "device-1");
        // 100 ms is well inside the one second the main looper is advanced below.
        gather.setFlushInterval(100);
        Map<String, String> extras = new HashMap<>();
        extras.put("taskId", "42");
        // The extra taskId=42 is expected in the body as a string pair.
        gather.reportEvent("taskList", "acceptTask", "tasks", extras);
        gather.flushEvents();
        // the reporter's timer runs on Robolectric's clock
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Returns null if nothing was posted within 10 s, which fails the test.
        String body = bodies.poll(10, TimeUnit.SECONDS);
        // The body doubles as the failure message, so a mismatch shows what was sent.
        assertTrue(body, body.contains("\"acceptTask\"") && body.contains("\"taskId\":\"42\""));
        // the batch was read from the store and removed once the collector took it
        ReportStore store = new ReportStore(context, "trtms");
        // Removal can lag behind the HTTP reply, so the store is polled for up to 5 s.
        long end = System.currentTimeMillis() + 5000;
        while (store.loadOldest("trtms") != null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNull(store.loadOldest("trtms"));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // The bytes are decoded as UTF-8.
        return out.toString("UTF-8");
    }
}
