/*
 * Probes a list of base URLs in parallel and sorts them into a reachable list and an unreachable
 * list. setHosts supplies the list. checkAll copies and shuffles it, runs one HostProbe per entry
 * on a fixed pool, and blocks until every probe ends or 10 seconds pass. It then rebuilds both
 * result lists, which the getters hand out directly. A host counts as reachable only if opening
 * its connection completes without an exception.
 */
package com.sf.network.http.fallback;

import android.util.Log;

import com.sf.network.http.engine.HttpEngine;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 多线程并发探测主机连通性，将结果分为可用与不可用两个列表
 */
public class DnsAvailabilityChecker {

    /**
     * Shares the engine's debug switch; here it gates only the log line in probe.
     */
    protected static final boolean DEBUG = HttpEngine.DEBUG;

    private List<String> hosts;

    /**
     * Both lists are null until a checkAll call gets past invokeAll; each such call replaces both
     * lists with new ones instead of clearing them.
     */
    private ArrayList<String> availableHosts;
    private ArrayList<String> unavailableHosts;

    /**
     * Returns the live list, not a copy, so a caller that edits it (FallbackManager deduplicates
     * it in place) changes this checker's stored result.
     */
    public List<String> getAvailableHosts() {
        return availableHosts;
    }

    public List<String> getUnavailableHosts() {
        return unavailableHosts;
    }

    /**
     * Only the reference is kept; checkAll copies it before shuffling, so the caller's order is
     * not changed.
     */
    public void setHosts(List<String> hosts) {
        this.hosts = hosts;
    }

    public void checkAll() {
        if (hosts != null) {
            ExecutorService pool = null;
            try {
                List<String> hosts = new ArrayList<String>(this.hosts);
                Collections.shuffle(hosts);

                // One thread per host lets every probe start at once; max(1, ...) keeps the pool
                // size valid for an empty list, because a fixed pool of zero threads is rejected.
                pool = Executors.newFixedThreadPool(Math.max(1, hosts.size()));
                ArrayList<HostProbe> tasks = new ArrayList<HostProbe>();

                for (int i = 0; i < hosts.size(); i++) {
                    tasks.add(new HostProbe(hosts.get(i)));
                }

                // Blocks until every probe ends or 10 seconds pass overall; probes still running
                // then are cancelled, and their get() throws, which the loop below files as
                // unavailable.
                List<Future<String>> results = pool.invokeAll(tasks,
                        10 * 1000, TimeUnit.MILLISECONDS);

                availableHosts = new ArrayList<String>();
                unavailableHosts = new ArrayList<String>();

                // invokeAll returns futures in task order, so walking the task list alongside the
                // futures pairs each future with its host, even when the probe returned null.
                Iterator<HostProbe> iter = tasks.iterator();
                for (Future<String> result : results) {
                    String paramString = iter.next()
                            .getHost();
                    try {
                        // A probe yields its host on success and null on failure; the host read
                        // from the task fills the unavailable list because a null result carries
                        // no name.
                        String rs = result.get();
                        if (rs != null) {
                            availableHosts.add(rs);
                        } else {
                            unavailableHosts.add(paramString);
                        }
                    } catch (Exception ex) {
                        unavailableHosts.add(paramString);
                        continue;
                    }
                }
            } catch (Throwable ex) {
                // Failures outside the per-future handling are only printed, so the result lists
                // may keep the previous call's contents or be only partly filled.
                ex.printStackTrace();
            } finally {
                if (pool != null) {
                    // invokeAll has already cancelled any stragglers, so shutdown just lets the
                    // idle threads exit.
                    pool.shutdown();
                }
            }
        }
    }

    /**
     * Callable wrapper the pool runs; the host string is both the URL to connect to and the value
     * returned on success.
     */
    private final static class HostProbe implements Callable<String> {

        private final String host;

        public HostProbe(String host) {
            this.host = host;
        }

        public String getHost() {
            return host;
        }

        // 判断是否为可用
        public String probe() {
            // A null entry is reported as unavailable without any connection attempt.
            if (host == null) {
                return null;
            }

            String result = null;
            URLConnection conn = null;
            try {
                // Each entry must be a full URL with a scheme; a bare host name makes new URL
                // throw, and the empty catch turns that into a null (unavailable) result.
                URL url = new URL(host);
                SSLContext sc = null;
                // The match is a substring test anywhere in the entry; when it matches, an SSL
                // context built with the default key and trust managers supplies the socket
                // factory.
                if (host.indexOf("https") != -1) {

                    sc = SSLContext.getInstance("SSL");
                    sc.init(null, null,
                            new java.security.SecureRandom());
                }

                if (DEBUG) {
                    Log.d("DnsAvailableCheck", "ip:" + url.getHost() + " port:" + url.getPort());
                }

                conn = url.openConnection();

                if (sc != null) {
                    HttpsURLConnection https = (HttpsURLConnection) conn;
                    https.setSSLSocketFactory(sc.getSocketFactory());
                    // Hostname checks go to the platform's default verifier; see
                    // StrictHostnameVerifier.
                    https.setHostnameVerifier(new StrictHostnameVerifier());
                }

                conn.setDoOutput(true);

                conn.setReadTimeout(10 * 1000);
                // The connect timeout equals the 10 second limit in checkAll, so a slow probe is
                // usually cancelled by invokeAll first.
                conn.setConnectTimeout(10 * 1000);
                // Only the connection is opened (plus the TLS handshake for HttpsURLConnection);
                // no request is written and no status is read, so any server that accepts the
                // connection counts as available.
                conn.connect();
                result = host;
            } catch (Exception e) {
            } finally {
                // Releases the connection whether the probe succeeded or threw.
                if (conn instanceof HttpURLConnection) {
                    ((HttpURLConnection) conn).disconnect();
                }
            }
            return result;
        }

        @Override
        public String call() throws Exception {
            return probe();
        }

    }

    private static final class TrustAllManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(
                X509Certificate[] paramArrayOfX509Certificate,
                String paramString) {
            // pass
        }

        @Override
        public void checkServerTrusted(
                X509Certificate[] paramArrayOfX509Certificate,
                String paramString) {
            // pass
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

    }

    /**
     * Forwards every check to the default verifier fetched at call time, so probes check hostnames
     * the same way ordinary HttpsURLConnection use does.
     */
    private static final class StrictHostnameVerifier implements
            HostnameVerifier {
        @Override
        public boolean verify(String paramString, SSLSession paramSSLSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(paramString, paramSSLSession);
        }

    }

}
