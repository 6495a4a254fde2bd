/*
 * Resolves host names with OkHttp's system resolver on a background thread under a time limit,
 * through one shared instance. resolve submits a new task per call to a cached thread pool and
 * waits up to timeoutSeconds. A timeout, an interruption, a resolver error or an empty answer all
 * become a single UnknownHostException that names the host.
 */
package com.sf.network.http.fallback;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Dns;

/**
 * DNS LOOKUP
 *
 */
public class DnsLookup {

    private static final Dns SYSTEM_DNS = Dns.SYSTEM;
    private static final DnsLookup INSTANCE = new DnsLookup();
    /**
     * Wait limit, in seconds, for each resolve call.
     */
    private long timeoutSeconds = 10L;
    /**
     * A cached pool makes or reuses a thread for each concurrent lookup, so a hung lookup does not
     * hold up other callers.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final LookupTask lookupTask = new LookupTask();

    private DnsLookup() {
    }

    public static DnsLookup getInstance() {
        return INSTANCE;
    }

    public List<InetAddress> resolve(String hostName) throws UnknownHostException {
        // Uses a new task per call because the task holds the host name as mutable state; one
        // shared task would let concurrent calls overwrite each other's name.
        LookupTask lookupTask = new LookupTask();
        lookupTask.setHostName(hostName);

        Future<List<InetAddress>> future = executor.submit(lookupTask);
        List<InetAddress> addresses = null;
        try {
            addresses = future.get(this.timeoutSeconds, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            // Interrupts the worker so a lookup past the limit is abandoned; execution then falls
            // through to the exception below.
            future.cancel(true);
            e.printStackTrace();
        }

        // Every failure path leaves addresses null, so callers see this same message whether the
        // name was unknown, too slow, or the wait was interrupted; an original resolver exception
        // is only printed.
        if (addresses == null || addresses.size() == 0) {
            throw new UnknownHostException("java.net.UnknownHostException: Unable to resolve host \"" + hostName + "\": No address associated with hostname");
        }

        return addresses;
    }

    /**
     * Callable that runs one system lookup for the host name set before submission.
     */
    private static final class LookupTask implements Callable<List<InetAddress>> {

        private String hostName;

        @Override
        public List<InetAddress> call() throws UnknownHostException {
            return lookupHost();
        }

        public void setHostName(String hostName) {
            this.hostName = hostName;
        }

        public List<InetAddress> lookupHost() throws UnknownHostException {
            return SYSTEM_DNS.lookup(this.hostName);
        }
    }
}
