/*
 * Starts a JDK HttpServer on a free local port that answers every path with a fixed JSON body. It
 * submits one POST CacheableHttpTask that accepts gzip through an HttpTaskManager set up first.
 * The main looper is polled until the listener stores a result or ten seconds pass. The server is
 * stopped in a finally block, and the body received must equal the body sent.
 */
package com.sf.network.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sf.network.http.engine.HttpNet;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

/** A task built with setAcceptGzip(true) (as the fallback requests build theirs) runs and calls back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheableHttpTaskTest {

    @Test
    public void gzipAcceptingTaskDeliversItsResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manager is initialized before submit, the only call made on it afterwards.
        HttpTaskManager.getInstance().init(app, false, 2, false);
        // Port 0 lets the system pick a free port, read back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The reply is sent uncompressed even though the task accepts gzip.
            byte[] out = "{\"success\":true,\"obj\":\"h1,h2\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        AtomicReference<String> result = new AtomicReference<>();
        try {
            HttpTaskManager.getInstance().submit(new CacheableHttpTask.Builder().setContext(app)
                    .setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/hosts")
                    .setMethod(HttpNet.HttpMethod.METHOD_POST).setBody("{}".getBytes()).setAcceptGzip(true)
                    .setListener(new HttpListener() {
                        @Override
                        public boolean onSuccess(int retryCount, String body) {
                            result.set(body);
                            return true;
                        }

                        @Override
                        public void onFailure(int retry, int errCode, String msg) {
                            // Prefixing failure puts the error code into the assertion message
                            // instead of leaving the result null.
                            result.set("failure " + errCode);
                        }
                    }).build());
            long end = System.currentTimeMillis() + 10000;
            while (result.get() == null && System.currentTimeMillis() < end) {
                // idle() runs whatever the task has posted to the main looper, so a callback
                // delivered there is seen.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            server.stop(0);
        }
        assertEquals("{\"success\":true,\"obj\":\"h1,h2\"}", result.get());
    }
}
