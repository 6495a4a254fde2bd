/*
 * Keeps the base URL used for requests when hosts fail, building host rotators from probed, cached
 * and configured hosts. fetchNearestAccessHost runs on a three-thread executor. It first rebuilds
 * state from the cache, then asks NearestAccessRequester for a nearby host, then posts to
 * serverPath for a fresh host list, and each step ends in applyHosts. applyHosts is synchronized;
 * when online it probes hosts, blocking for about 10 seconds at most, saves the results through
 * FallbackCache and picks currentBaseUri. getCurrentBaseUri supplies the URL prefix for the
 * requests these steps make.
 */
package com.sf.network.http.fallback;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.sf.network.http.CacheableHttpTask;
import com.sf.network.http.HttpListener;
import com.sf.network.http.HttpTaskManager;
import com.sf.network.http.util.LocationUtils;
import com.sf.network.http.util.NetworkUtils;
import com.sf.network.http.engine.HttpEngine;
import com.sf.network.http.engine.HttpNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 描述 网络容灾
 */
public class FallbackManager {

    private static final boolean DEBUG = HttpEngine.DEBUG;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile FallbackManager instance = null;

    private boolean enabled;
    private String serverPath;

    /**
     * True for the whole run of applyHosts; while it is set, fetchNearestAccessHost starts no new
     * round.
     */
    private volatile boolean updating;

    private Context context;

    /**
     * Prefix for request URLs; callers append a path such as serverPath. It is written by
     * applyHosts and, lazily, by getCurrentBaseUri.
     */
    private String currentBaseUri;

    /**
     * primaryRotator draws from hosts that passed the last probe and defaultRotator from those
     * that failed; when none passed, both fields point at the same rotator.
     */
    private HostRotator primaryRotator;
    private HostRotator defaultRotator;

    private DnsAvailabilityChecker hostChecker;
    private NearestAccessRequester nearestAccessRequester;

    private List<String> configuredHosts;

    private FallbackCache cache;

    /**
     * Host from the last successful nearest-access reply; it joins the probe set and becomes
     * currentBaseUri only if it passes the probe.
     */
    private String nearestAccessHost;

    private ExecutorService executor = null;

    private FallbackManager() {
        // Three worker threads run the refresh steps; applyHosts is synchronized, so only one of
        // them rebuilds state at a time.
        executor = Executors.newFixedThreadPool(3);
    }

    public static FallbackManager getInstance() {
        if (instance == null) {
            synchronized (FallbackManager.class) {
                if (instance == null)
                    instance = new FallbackManager();
            }
        }
        return instance;
    }

    private boolean isEmpty(List<String> list) {
        return list == null || list.size() == 0;
    }

    private List<String> parseHostList(String domain) {

        List<String> result = null;
        try {
            if (DEBUG)
                Log.d("FallbackManager", "domain=" + domain);
            if (domain != null && !domain.trim().equals("")) {
                JSONObject jb = new JSONObject(domain);
                if (jb.optBoolean("success")) {
                    String obj = jb.getString("obj");
                    String[] array = obj.split(",");
                    if (array != null && array.length != 0) {
                        result = new ArrayList<String>();
                        for (String str : array) {
                            result.add(str);
                        }

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Draws one host and consumes it from its rotator: from primary while it has hosts left,
     * otherwise from default, otherwise null. For example, a primary rotator over [A,B] serves two
     * picks, and later calls fall through to default.
     */
    private String pickDomain() {
        String domain = null;
        if (primaryRotator == null || primaryRotator.isEmpty()) {
            if (defaultRotator != null && !defaultRotator.isEmpty()) {
                domain = defaultRotator.next();
                if (DEBUG)
                    Log.d("FallbackManager", "use default domain host list! domain=" + domain);
            }
        } else {
            domain = primaryRotator.next();
            if (DEBUG)
                Log.d("FallbackManager", "use http domain host list! domain=" + domain);
        }
        return domain;
    }

    /**
     * Deduplicates through a HashSet, so the list's order is lost; the list must be mutable.
     */
    public static void removeDuplicates(List list) {

        HashSet set = new HashSet(list);
        list.clear();
        list.addAll(set);
    }

    /**
     * Does nothing when disabled or while applyHosts is running. applyHosts(null) runs first so
     * the rotators are built from cached or configured hosts before the network requests, which
     * take their URL from getCurrentBaseUri.
     */
    public void fetchNearestAccessHost() {
        if (enabled && !updating) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    applyHosts(null);
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        // With no last known location, the coordinates sent are 0 and 0.
                        double lon = 0;
                        double lat = 0;
                        Location location = LocationUtils.getLastLocation(context);
                        if (location != null) {
                            lon = location.getLongitude();
                            lat = location.getLatitude();
                        }
                        nearestAccessRequester.requestNearestAccess(lon, lat, new NearestAccessCallback() {
                            @Override
                            public void onSuccess(String host) {
                                nearestAccessHost = host;
                                if (DEBUG) {
                                    Log.d("FallbackManager", "nearestAccessHost =" + nearestAccessHost);
                                }
                                // Both outcomes go on to fetch the host list; on error,
                                // nearestAccessHost keeps its previous value.
                                fetchHostList();
                            }

                            @Override
                            public void onError(String errorMsg, int errorCode) {
                                if (DEBUG) {
                                    Log.d("FallbackManager", "nearestAccessHost errorMsg=" + errorMsg + " errorCode=" + errorCode);
                                }
                                fetchHostList();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Posts to the current base URI plus serverPath. Both callbacks hand off to this manager's
     * executor, so the blocking probe in applyHosts does not run on the thread that delivers the
     * callback.
     */
    private void fetchHostList() {
        if (DEBUG)
            Log.d("FallbackManager", "get from http:" + serverPath);
        HttpListener listener = new HttpListener() {
            @Override
            public void onFailure(int taskId, int statusCode, String err) {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request still runs applyHosts, which then falls back to the
                        // saved http_hosts list.
                        applyHosts(null);
                    }
                });
            }

            @Override
            public boolean onSuccess(int taskId, final String result) {

                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        List<String> domains = null;

                        if (result != null && !result.trim().equals(""))
                            domains = parseHostList(result);
                        applyHosts(domains);
                    }
                });

                return true;
            }
        };
        // Without a serverPath, no request is sent and this round ends with the earlier
        // applyHosts(null).
        if (serverPath != null) {
            HashMap header = new HashMap();
            header.put("Accept", "application/json");
            header.put("content-type", "application/json");


            String interfaceCode = "";
            byte[] body = interfaceCode.getBytes();
            CacheableHttpTask task = new CacheableHttpTask.Builder()
                    .setContext(context).setListener(listener)
                    .setHeaders(header).setMethod(HttpNet.HttpMethod.METHOD_POST)
                    .setUrl(getCurrentBaseUri() + serverPath).setAcceptGzip(true)
                    .setBody(body).build();
            HttpTaskManager.getInstance().submit(task);
        }
    }

    /**
     * Rebuilds the rotators and currentBaseUri. The source list is the fresh domains (also saved
     * as http_hosts) or else the saved http_hosts. Offline, the last saved probe results are
     * reused without probing; online, the merged list is probed and the results are saved.
     */
    private synchronized void applyHosts(List<String> domains) {
        List<String> allDomain = null;
        try {
            updating = true;
            String localNearAccess = null;
            if (!this.isEmpty(domains)) {
                cache.saveHosts("http_hosts", domains);
                if (DEBUG)
                    Log.d("FallbackManager", "save to dao");
                allDomain = domains;
            } else {
                allDomain = cache.loadHosts("http_hosts");
                if (DEBUG)
                    Log.d("FallbackManager", "get from dao");
            }
            List<String> tmp1 = null;
            List<String> tmp2 = null;
            // Offline fallbacks when nothing was saved: all known domains count as available, and
            // the configured hosts count as unavailable.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                tmp1 = cache.loadHosts("local_available_hosts");
                tmp2 = cache.loadHosts("local_unavailable_hosts");
                localNearAccess = cache.loadValue("local_nearestAccess_hosts");

                if (this.isEmpty(tmp1)) {
                    tmp1 = allDomain;
                }
                if (this.isEmpty(tmp2)) {
                    tmp2 = configuredHosts;
                }
                if (localNearAccess == null || localNearAccess.trim().equals("")) {
                    localNearAccess = null;
                }
            } else {
                if (DEBUG)
                    Log.d("FallbackManager", "dnsAvailableCheck.blockCheck(); before");
                // Merges fetched or cached domains with the configured hosts and the
                // nearest-access host; for example, [A,B] plus [B,C] plus N becomes {A,B,C,N}
                // before probing. The additions go into the list object that came from domains or
                // the cache load.
                if (allDomain == null)
                    allDomain = new ArrayList<String>();
                if (!this.isEmpty(configuredHosts)) {
                    allDomain.addAll(configuredHosts);
                }
                if (nearestAccessHost != null) {
                    allDomain.add(nearestAccessHost);
                }
                removeDuplicates(allDomain);
                hostChecker.setHosts(allDomain);
                // Blocks this synchronized method until the probes finish or 10 seconds pass.
                hostChecker.checkAll();
                if (DEBUG)
                    Log.d("FallbackManager", "dnsAvailableCheck.blockCheck(); after");
                tmp1 = hostChecker.getAvailableHosts();
                tmp2 = hostChecker.getUnavailableHosts();

                // The nearest-access host is used only if the probe found it reachable.
                if (nearestAccessHost != null) {
                    if (!this.isEmpty(tmp1)) {
                        for (String tmp : tmp1) {
                            if (nearestAccessHost.equals(tmp)) {
                                localNearAccess = nearestAccessHost;
                                break;
                            }
                        }
                    }

                }
                // saveHosts skips empty lists, so a round where every probe fails leaves the
                // earlier available list stored; a null localNearAccess is saved as an empty
                // value, which loads as null.
                cache.saveHosts("local_available_hosts", tmp1);
                cache.saveHosts("local_unavailable_hosts", tmp2);
                cache.saveValue("local_nearestAccess_hosts", localNearAccess);

            }
            if (!this.isEmpty(tmp1)) {
                removeDuplicates(tmp1);
            }
            if (!this.isEmpty(tmp2)) {
                removeDuplicates(tmp2);
            }
            // defaultRotator is replaced only when there are unavailable hosts; otherwise the
            // rotator from an earlier call stays.
            if (!this.isEmpty(tmp2)) {
                defaultRotator = new HostRotator(tmp2);
            }
            // With nothing available, primary shares the default rotator, so picks come from
            // unreachable or configured hosts rather than from none.
            if (this.isEmpty(tmp1)) {
                primaryRotator = defaultRotator;
                if (DEBUG)
                    Log.d("FallbackManager", "use default");
            } else {
                primaryRotator = new HostRotator(tmp1);
            }

            synchronized (FallbackManager.class) {
                if (DEBUG)
                    try {
                        Log.d("FallbackManager", "nearestAccess:" + localNearAccess);
                        Log.d("FallbackManager", "hostsAvailable:" + tmp1);
                        Log.d("FallbackManager", "hostsUnavailable:" + tmp2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                // A reachable nearest-access host wins. Otherwise a host is drawn; if the draw
                // gives nothing or the current host, both rotators are refilled and one more draw
                // is made, which can still return the same host.
                if (localNearAccess != null && !localNearAccess.trim().equals("")) {
                    currentBaseUri = localNearAccess;
                }else {
                    String tag = pickDomain();
                    if (tag != null && !tag.equals(currentBaseUri)) {
                        currentBaseUri = tag;
                    } else {
                        resetRotators();
                        currentBaseUri = pickDomain();
                    }
                }
                if (DEBUG)
                    Log.d("FallbackManager", "switchDomain:" + currentBaseUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared even after an exception, so later refreshes can still start.
            updating = false;
        }
    }

    /**
     * 如果currentBaseUri不存在，则选择一个
     */
    public String getCurrentBaseUri() {
        // Returns null when fallback is disabled.
        if (!enabled) {
            return null;
        }
        // Lazily draws a host when none is set, and each draw consumes a rotator entry; if the
        // rotators are empty too, the first configured host is used.
        if (currentBaseUri == null || currentBaseUri.trim().equals("")) {
            currentBaseUri = pickDomain();
        }
        if ((currentBaseUri == null || currentBaseUri.trim().equals(""))) {
            if (configuredHosts != null && configuredHosts.size() > 0) {
                currentBaseUri = configuredHosts.get(0);
            }
        }
        if (DEBUG)
            Log.d("FallbackManager", "curBaseUri:" + currentBaseUri);
        return currentBaseUri;
    }

    /**
     * 重置轮询列表
     */
    public synchronized void resetRotators() {
        if (!enabled) {
            return;
        }

        if (DEBUG)
            Log.d("FallbackManager", "reset");
        // Acts only when both rotators exist and resets a shared rotator once. reset itself
        // refills a rotator only when its remaining count differs from its host count.
        if (primaryRotator != null && defaultRotator != null) {
            if (primaryRotator != defaultRotator) {
                primaryRotator.reset();
                defaultRotator.reset();
            } else {
                defaultRotator.reset();
            }
        }
    }

}
