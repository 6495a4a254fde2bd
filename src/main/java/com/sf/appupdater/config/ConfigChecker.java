/*
 * Asks the server whether a named config has a newer version for this app and passes the answer to
 * a ProgressCallback. checkConfig reads the stored current and previous config versions, and
 * fetchConfig posts them as JSON together with app and device details. The parsed reply comes back
 * through ConfigCallback and is filtered by upgrade type and by the app's version range before the
 * caller gets a ConfigSaveTask. Apart from clearing an unreadable entry, the stored pair changes
 * only when the caller calls notifyDone on that task.
 */
package com.sf.appupdater.config;

import android.content.Context;
import android.text.TextUtils;

import com.sf.appupdater.AppUpdater;
import com.sf.appupdater.Config;
import com.sf.appupdater.download.MainThreadExecutor;
import com.sf.appupdater.download.Notifier;
import com.sf.appupdater.download.ProgressCallback;
import com.sf.appupdater.download.UpdatePreferences;
import com.sf.appupdater.download.http.HttpCallback;
import com.sf.appupdater.download.http.HttpClient;
import com.sf.appupdater.enums.UpgradeTypeEnum;
import com.sf.appupdater.exception.CryptoException;
import com.sf.appupdater.model.ApiResponse;
import com.sf.appupdater.model.ConfigInfo;
import com.sf.appupdater.model.ConfigInfoPair;
import com.sf.appupdater.util.AppInfo;
import com.sf.device.DeviceIdUtil;
import com.sf.appupdater.util.DeviceUtils;
import com.sf.appupdater.util.GsonUtils;
import com.sf.appupdater.util.Logger2;

import java.util.concurrent.Executor;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds config check requests and queues them with a {@link HttpClient}.
 */
public class ConfigChecker {
    /**
     * Application context, used for the package name, version code, device id and HTTP client, so
     * the checker does not keep the caller's context alive.
     */
    private Context appContext;
    /**
     * Runs only the successful fetch result; onFail is called directly from the HTTP callback on
     * both failure paths.
     */
    private Executor executor = new MainThreadExecutor();
    /**
     * Holds the stored config pairs plus the user id, channel, location and custom tag sent with
     * each request.
     */
    private UpdatePreferences store;

    public ConfigChecker(Context context) {
        this.appContext = context.getApplicationContext();
        store = new UpdatePreferences(appContext);
    }

    /**
     * @return 0 if not exists
     */
    private int getConfigVersion(String configCode) {
        // Version 0 also stands for "nothing stored", including the case where reading threw
        // CryptoException and the entry was cleared.
        ConfigInfoPair configInfoPair = loadConfigInfo(configCode);
        return (configInfoPair != null && configInfoPair.current != null) ? configInfoPair.current.configVersion : 0;
    }

    /**
     * Returns null when nothing is stored or reading fails; on CryptoException the entry for this
     * code is removed, so later reads also see nothing and report version 0.
     */
    private ConfigInfoPair loadConfigInfo(String configCode) {
        ConfigInfoPair configInfoPair = null;
        try {
            configInfoPair = store.getLocalConfigInfo(configCode);
        } catch (CryptoException e) {
            e.printStackTrace();
            store.clearLocalConfigInfo(configCode);
        }
        return configInfoPair;
    }

    /**
     * @return 0 if not exists
     */
    private int getPreConfigVersion(String configCode) {
        ConfigInfoPair configInfoPair = loadConfigInfo(configCode);
        return (configInfoPair != null && configInfoPair.previous != null) ?
                configInfoPair.previous.configVersion : 0;
    }

    /**
     * Each version lookup reads the store separately; with no entry both versions are sent as 0.
     */
    public void checkConfig(final String configCode, final ProgressCallback<ConfigInfo> callback) {
        checkConfig(configCode, getConfigVersion(configCode), getPreConfigVersion(configCode), callback);
    }

    /**
     * @param configVersion 当前配置版本
     * @param preConfigVersion 回滚版本，可以留空为0
     */
    public void checkConfig(final String configCode, int configVersion, int preConfigVersion, final ProgressCallback<ConfigInfo> callback) {
        // Maps the reply to callback methods: no upgrade gives onFinish, a failed request or an
        // app version outside targetVersionRange gives onStart, a common or force update gives
        // onProgress, and a rollback gives onEvent, the last two with a task that saves the new
        // pair.
        fetchConfig(configCode, configVersion, preConfigVersion, new ConfigCallback() {
            @Override
            public void onSuccess(ConfigInfo configInfo) {
                if (!configInfo.hasUpgrade()) {
                    // 无需更新
                    callback.onFinish();
                    return;
                }

                if (!isVersionInRange(configInfo.targetVersionRange)) {
                    // 版本不在指定范围内
                    callback.onStart();
                    return;
                }

                // Re-reads the store when the reply arrives, so the config in use becomes previous
                // and the fetched one becomes current; e.g. stored current version 4 and fetched
                // version 5 give the pair (5, 4).
                ConfigInfoPair configInfoPair = loadConfigInfo(configCode);
                ConfigInfo current = configInfoPair != null ? configInfoPair.current : null;
                configInfoPair = new ConfigInfoPair(configInfo, current);

                // Nothing is written here; the callback decides when to persist by calling
                // notifyDone on this task.
                ConfigSaveTask configSaveTask = new ConfigSaveTask(store, configCode, configInfoPair);
                if (configInfo.upgradeType == UpgradeTypeEnum.COMMON_UPDATE.value() ||
                        configInfo.upgradeType == UpgradeTypeEnum.FORCE_UPDATE.value()) {
                    // 需要更新配置信息
                    callback.onProgress(configSaveTask, configInfo);
                } else if (configInfo.upgradeType == UpgradeTypeEnum.ROLLBACK.value()) {
                    // 异常回滚，需要更新配置信息
                    callback.onEvent(configSaveTask, configInfo);
                }
            }

            @Override
            public void onFail() {
                callback.onStart();
            }
        });
    }

    /**
     * Deferred write that holds the pair built from one reply and saves it under configCode only
     * when notifyDone runs.
     */
    private static class ConfigSaveTask implements Notifier {
        private UpdatePreferences store;
        private String configCode;
        private ConfigInfoPair info;

        ConfigSaveTask(UpdatePreferences store, String configCode, ConfigInfoPair info) {
            this.store = store;
            this.configCode = configCode;
            this.info = info;
        }

        @Override
        public void notifyDone() {
            store.saveLocalConfigInfo(configCode, info);
        }
    }

    /**
     * @return true if current version matches
     */
    private boolean isVersionInRange(String range) {
        // The range has the form "start:end", with both ends inclusive, and is tested against the
        // app's version code; -1 leaves that side open. E.g. "100:-1" becomes 100 to
        // Integer.MAX_VALUE, so version 120 matches, while "-1:50" becomes 0 to 50, so version 60
        // does not.
        boolean result = false;

        if (TextUtils.isEmpty(range)) return false;

        String[] versions = range.split(":");
        // A range that does not split into exactly two parts never matches.
        if (versions != null && versions.length == 2) {

            int start = Integer.MAX_VALUE;
            int end = Integer.MAX_VALUE;
            try {
                start = Integer.parseInt(versions[0]);
                end = Integer.parseInt(versions[1]);
                if (start == -1) start = 0;
                if (end == -1) end = Integer.MAX_VALUE;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                // If either number fails to parse, end becomes 0 and start keeps MAX_VALUE or its
                // parsed value, without the -1 mapping, so no positive version code matches.
                end = 0;
            }

            int currentVersion = AppInfo.getVersionCode(appContext);

            result = currentVersion >= start && currentVersion <= end;
        }

        return result;
    }

    /**
     * @param callback can't be null
     */
    public void fetchConfig(String configCode, int currentVersion, int preVersion, final ConfigCallback callback) {
        // Fails fast because both HTTP outcomes call into the callback.
        if (callback == null) throw new IllegalArgumentException("callback can't be null");

        okhttp3.MediaType jsonMediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        // The body is built on the calling thread before the request is queued.
        RequestBody requestBody = RequestBody.create(jsonMediaType, buildConfigRequestBody(configCode, currentVersion, preVersion));
        Request request = new Request.Builder()
                .url(Config.configCheckUrl)
                .post(requestBody)
                .build();

        // Queues the POST, so this method returns before either callback runs.
        HttpClient.getInstance(appContext).enqueue(request, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                Logger2.warn("Tag.AppUpdater", "config check failed", e);
                callback.onFail();
            }

            @Override
            public void onSuccess(String responseBody) {
                Logger2.debug("Tag.AppUpdater", "config check response=" + responseBody);

                if (!TextUtils.isEmpty(responseBody)) {
                    // Only a non-empty body that parses to a non-null ApiResponse with success
                    // true counts as a result; anything else falls through to onFail below.
                    final ApiResponse<ConfigInfo> apiResponse = GsonUtils.<ConfigInfo>fromJsonResponse(responseBody, ConfigInfo.class);
                    if (apiResponse != null && apiResponse.success) {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(apiResponse.data);
                            }
                        });
                        return;
                    }
                }

                Logger2.warn("Tag.AppUpdater", "config check failed");
                callback.onFail();
            }
        });
    }

    private String buildConfigRequestBody(String configCode, int currentVersion, int preVersion) {
        // A rollback version is sent only when it is below the current one; e.g. current 3 with
        // previous 5 sends preVersionCode 0, and so do current 0 with previous 0.
        if (preVersion >= currentVersion) preVersion = 0;
        JSONObject jsonObject = new JSONObject();
        // If a put throws, the fields added before it are still sent.
        try {
            jsonObject.put("appKey", AppUpdater.getInstance().getAppKey())
                    .put("appCode", AppUpdater.getInstance().getAppCode())
                    .put("appId", appContext.getPackageName())
                    .put("deviceId", DeviceIdUtil.getDeviceId(appContext))
                    .put("userId", store.getUserId())
                    .put("versionCode", AppInfo.getVersionCode(appContext))
                    .put("versionName", AppInfo.getVersionName(appContext))
                    .put("os", 0)
                    .put("osVersion", DeviceUtils.getOsVersion())
                    .put("manufacture", DeviceUtils.getManufacturer())
                    .put("model", DeviceUtils.getModel())
                    .put("channel", store.getChannel())
                    .put("location", store.getLocation())
                    .put("customTag", store.getCustomTag())
                    .put("configVersion", currentVersion)
                    .put("configCode", configCode)
                    .put("preVersionCode", preVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger2.debug("Tag.AppUpdater", "config check request=" + jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * Private two-outcome result of fetchConfig: onSuccess carries the parsed data, and onFail
     * covers network errors and unusable replies alike.
     */
    private interface ConfigCallback {
        void onFail();

        void onSuccess(ConfigInfo result);
    }
}
