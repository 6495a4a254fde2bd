/*
 * A process-wide singleton that sets up the update SDK and builds version-check requests. On first
 * setup, init stores the app identity, points Config at the chosen environment, and starts a
 * background MD5 hash of the app source on a cached thread pool. It also listens for signal
 * strength and creates the reporter and stats service, and every init call then reports through
 * checkUpdate. createCheckRequest builds a JSON body from app, device and preference data, waits
 * for the hash future, and passes the body to the request builder. Methods that read this state
 * need init to have run first.
 */
package com.sf.appupdater;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.sf.appupdater.download.NamedThreadFactory;
import com.sf.appupdater.download.UpdatePreferences;
import com.sf.appupdater.stat.StatService;
import com.sf.appupdater.tinkerpatch.PatchManager;
import com.sf.appupdater.util.AppInfo;
import com.sf.device.DeviceIdUtil;
import com.sf.appupdater.util.DeviceUtils;
import com.sf.appupdater.util.Logger2;
import com.sf.appupdater.util.NetworkUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdater {

    private ExecutorService executor;
    private UpdatePreferences userInfo;
    private Context context;
    private String appKey;
    private String appCode;
    private StatService tracker;
    private com.sf.appupdater.report.DataReporter updateManager;
    private boolean initialized;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile AppUpdater instance;
    /**
     * The last level reported by the phone signal listener; it stays 0 until the first callback
     * with a non-null reading.
     */
    private int signalLevel;
    /**
     * Started in init so the hash is usually ready by the time a check body is built.
     */
    private Future<String> appHashFuture;
    private boolean debug;

    private AppUpdater() {

    }

    public static AppUpdater getInstance() {
        if (instance == null) {
            synchronized (AppUpdater.class) {
                if (instance == null) {
                    instance = new AppUpdater();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化AppUpdater，使用默认的生产环境
     *
     * @param context 这里建议传递ApplicationContext
     */
    public synchronized AppUpdater init(final Context context, final String appKey, final String appCode) {
        return init(context, Config.Environment.PRODUCTION, appKey, appCode);
    }

    /**
     * 初始化AppUpdater
     *
     * @deprecated 不建议使用，使用
     * {@link AppUpdater#init(Context, String, String)}或
     * {@link AppUpdater#init(AppUpdaterConfig)}
     */
    @Deprecated
    public synchronized AppUpdater init(final Context context, final Config.Environment env, final String appKey
        , final String appCode) {
        // Converts the deprecated nested enum to the top-level Environment by constant name and
        // always leaves Tinker off.
        return init(new AppUpdaterConfig.Builder()
            .setContext(context)
            .setAppKey(appKey)
            .setAppCode(appCode)
            .setEnvironment(Environment.valueOf(env.name()))
            .setTinkerEnabled(false)
            .build());
    }

    /**
     * 初始化AppUpdater
     *
     * <pre>
     *     AppUpdaterConfig config = new AppUpdaterConfig.Builder()
     *         .setContext(Context)
     *         .setAppKey(appKey)
     *         .setAppCode(appCode)
     *         .setEnvironment(Environment.PRODUCTION)
     *         .build();
     *     AppUpdater appUpdater = AppUpdater.getInstance();
     *     appUpdater.init(config);
     * </pre>
     */
    public synchronized AppUpdater init(AppUpdaterConfig config) {
        // Only the first call sets up state; later calls keep the first config and go straight to
        // checkUpdate.
        if (!initialized) {
            // 设置环境
            Config.setEnvironment(config.getEnvironment());
            context = config.getContext();
            appKey = config.getAppKey();
            appCode = config.getAppCode();
            debug = config.isDebug();
            Logger2.enabled = debug;

            executor = createExecutor();
            appHashFuture = fetchAppHash(context);
            userInfo = new UpdatePreferences(context);
            registerSignalListener();

            updateManager = new com.sf.appupdater.report.DataReporter(context, appKey, appCode);

            tracker = new StatService(context);

            if (config.isTinkerEnabled()) {
                // The builder stored the application context, which is cast here because
                // PatchManager.init takes an Application.
                PatchManager.INSTANCE.init((Application) context, debug);
            }

            initialized = true;
        }
        // Runs on every call, including repeats after the first setup, so each init call triggers
        // another report.
        checkUpdate();
        return this;
    }

    public StatService getTracker() {
        return tracker;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    private void registerSignalListener() {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(new PhoneSignalListener(), PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    public ExecutorService getExecutor() {
        // Lazy creation covers callers that reach this before init has built the pool.
        if (executor == null) {
            executor = createExecutor();
        }
        return executor;
    }

    // 创建线程池
    private ExecutorService createExecutor() {
        return Executors.newCachedThreadPool(new NamedThreadFactory("AppUpdater-threadPool"));
    }

    // 计算应用程序Hash值
    private Future<String> fetchAppHash(final Context context) {
        return getExecutor().submit(new Callable<String>() {
            @Override
            public String call() {
                return AppInfo.getSourceMd5(context);
            }
        });
    }

    private String getAppHash() {
        try {
            // Blocks until the background hash finishes; if the wait was interrupted or the task
            // threw, the hash is computed again on the calling thread.
            return appHashFuture.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return AppInfo.getSourceMd5(context);
    }


    private class PhoneSignalListener extends PhoneStateListener {

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            int level = 0;
            if (signalStrength != null) {
                // From Android M the platform level is used directly, and older versions derive it
                // through NetworkUtils. A null reading leaves the previous level unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    level = signalStrength.getLevel();
                } else {
                    level = NetworkUtils.getSignalLevel(signalStrength);
                }
                signalLevel = level;
            }
        }
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppCode() {
        return appCode;
    }

    /**
     * Needs init to have run, because the body reads userInfo, context and the hash future that
     * init sets.
     */
    public com.sf.appupdater.appupdate.AppUpdater.Builder createCheckRequest(Context context) {
        return new com.sf.appupdater.appupdate.AppUpdater.Builder(context)
            .setUrl(Config.checkVersionUrl)
            .setBody(buildVersionCheckBody());
    }

    private String buildVersionCheckBody() {
        final JSONObject params = new JSONObject();
        try {
            // A JSONException stops the chain, so the body then holds only the fields put before
            // the failing one.
            params.put("appKey", appKey)
                .put("appCode", appCode)
                .put("appId", context.getPackageName())
                .put("deviceId", DeviceIdUtil.getDeviceId(context))
                .put("userId", userInfo.getUserId())
                .put("versionCode", AppInfo.getVersionCode(context))
                .put("versionName", AppInfo.getVersionName(context))
                .put("os", 0)
                .put("osVersion", DeviceUtils.getOsVersion())
                .put("manufacture", DeviceUtils.getManufacturer())
                .put("model", DeviceUtils.getModel())
                .put("channel", userInfo.getChannel())
                .put("location", userInfo.getLocation())
                .put("customTag", userInfo.getCustomTag())
                .put("appHash", getAppHash());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger2.debug("Tag.AppUpdater", "version check request=" + params.toString());
        return params.toString();
    }

    public AppUpdater checkUpdate() {
        // Throws RuntimeException when init has not finished, before the reporter is touched.
        ensureInitialized();
        updateManager.report();
        return this;
    }

    private void ensureInitialized() {
        if (!isInitialized()) {
            throw new RuntimeException("AppUpdater is not initialled !");
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 启用Debug模式
     *
     * @deprecated setDebug方法已经过时，内部处理Debug模式
     */
    @Deprecated
    public AppUpdater setDebug(final boolean enable) {
        // init copies debug from its config on first setup, so a value set here before init is
        // overwritten, while a call after init takes effect.
        debug = enable;
        Logger2.enabled = enable;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }
}
