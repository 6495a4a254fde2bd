/*
 * Checks the server for a hotfix patch made for this exact app version, downloads it when needed,
 * and passes a ready patch to a ProgressCallback together with a PatchSaveTask that stores it.
 * checkPatch sends the stored current and previous hotfix versions through requestPatchCheck. The
 * reply is filtered by upgrade type and target app version; then either an existing file with a
 * matching md5 is reused, or the file is downloaded with this object as the DownloadListener. The
 * callback, pendingPatch and downloadFile fields carry one check across the asynchronous HTTP and
 * download steps, so a second checkPatch before the first ends replaces them. The report methods
 * send stat events about the patch already saved as current.
 */
package com.sf.appupdater.patch;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.sf.appupdater.AppUpdater;
import com.sf.appupdater.Config;
import com.sf.appupdater.download.DownloadListener;
import com.sf.appupdater.download.Downloader;
import com.sf.appupdater.download.MainThreadDownloadListener;
import com.sf.appupdater.download.Notifier;
import com.sf.appupdater.download.OkHttpDownloader;
import com.sf.appupdater.download.ProgressCallback;
import com.sf.appupdater.download.SystemDownloader;
import com.sf.appupdater.download.UpdatePreferences;
import com.sf.appupdater.download.http.HttpCallback;
import com.sf.appupdater.download.http.HttpClient;
import com.sf.appupdater.enums.ExceptionEnum;
import com.sf.appupdater.enums.UpgradeTypeEnum;
import com.sf.appupdater.exception.CryptoException;
import com.sf.appupdater.exception.UpdateException;
import com.sf.appupdater.stat.StatService;
import com.sf.appupdater.model.ApiResponse;
import com.sf.appupdater.model.PatchInfo;
import com.sf.appupdater.model.PatchInfoPair;
import com.sf.appupdater.model.PatchResponse;
import com.sf.appupdater.util.ApkUtils;
import com.sf.appupdater.util.AppInfo;
import com.sf.device.DeviceIdUtil;
import com.sf.appupdater.util.DeviceUtils;
import com.sf.appupdater.util.FileUtils;
import com.sf.appupdater.util.GsonUtils;
import com.sf.appupdater.util.HashUtils;
import com.sf.appupdater.util.Logger2;
import com.sf.appupdater.util.NetworkUtils;
import com.sf.appupdater.util.UpdateInfoMapper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible for downloading patch files
 */
public class PatchManager2 implements DownloadListener {
    private Context appContext;
    /**
     * Downloader for patch files: the builder's one, or otherwise a SystemDownloader, but replaced
     * by an OkHttpDownloader whenever isInAppDir holds for patchDir.
     */
    private Downloader downloader;
    private File patchDir;
    private UpdatePreferences store;

    private PatchInfo pendingPatch;// 下载前后的补丁信息
    /**
     * Target file of the current download; prepareDownloadFile sets it, and it is then replaced by
     * the file the downloader reports on success.
     */
    private File downloadFile;

    /**
     * Callback of the latest checkPatch call, kept in a field because the download listener
     * methods answer it later.
     */
    private ProgressCallback<PatchInfo> callback;

    /**
     * Stat reporter from AppUpdater; each event is sent and flushed at once.
     */
    private StatService reporter;

    public PatchManager2(Context context) {
        this(new Builder(context));
    }

    private PatchManager2(Builder builder) {
        this.appContext = builder.context.getApplicationContext();
        this.downloader = builder.downloader != null ? builder.downloader : new SystemDownloader(appContext);
        this.patchDir = builder.patchDir != null ? builder.patchDir : resolvePatchDir();
        this.store = new UpdatePreferences(appContext);
        // Checked after the directory is resolved, so even a downloader supplied through the
        // builder is replaced when the folder passes isInAppDir.
        if (FileUtils.isInAppDir(appContext, patchDir))
            downloader = new OkHttpDownloader.Builder().setExecutor(AppUpdater.getInstance().getExecutor()).build();

        this.reporter = AppUpdater.getInstance().getTracker();
    }

    /**
     * Common fields of every hotfix stat event: the patch's id and versions plus the running app's
     * version code and name.
     */
    private Map<String, Object> buildReportParams(PatchInfo patchInfo) {
        Map<String, Object> map = new HashMap<>();
        map.put("hotfixPkgId", patchInfo.patchId);
        map.put("hotfixVersionCode", patchInfo.hotfixVersionCode);
        map.put("hotfixVersionName", patchInfo.hotfixVersionName);

        map.put("appVersionCode", AppInfo.getVersionCode(appContext));
        map.put("appVersionName", AppInfo.getVersionName(appContext));

        return map;
    }

    public void reportDownloadSuccess() {
        // Reports on the stored current patch, not pendingPatch, so there is something to send
        // only after a PatchSaveTask has run; otherwise it only logs a warning.
        PatchInfoPair patchInfoPair = loadPatchInfoPair();
        if (patchInfoPair == null) {
            Logger2.warn("Tag.AppUpdater", "reportDownloadSuccess, patchInfoEx == null");
        } else {
            PatchInfo patchInfo = patchInfoPair.current;
            if (patchInfo == null) {
                Logger2.warn("Tag.AppUpdater", "reportDownloadSuccess, patchInfo == null");
            } else {
                Map<String, Object> map = buildReportParams(patchInfo);

                reporter.send("hotfix_download_success", map).flush();
            }
        }
    }

    public void reportApplySuccess() {
        PatchInfoPair patchInfoPair = loadPatchInfoPair();
        if (patchInfoPair == null) {
            Logger2.warn("Tag.AppUpdater", "reportApplySuccess, patchInfoEx == null");
        } else {
            PatchInfo patchInfo = patchInfoPair.current;
            if (patchInfo == null) {
                Logger2.warn("Tag.AppUpdater", "reportApplySuccess, patchInfo == null");
            } else {
                Map<String, Object> map = buildReportParams(patchInfo);

                reporter.send("hotfix_apply_success", map).flush();
            }
        }
    }

    public void reportFail(int errorCode, String error) {
        PatchInfoPair patchInfoPair = loadPatchInfoPair();
        if (patchInfoPair == null) {
            Logger2.warn("Tag.AppUpdater", "reportFail, patchInfoEx == null");
        } else {
            PatchInfo patchInfo = patchInfoPair.current;
            if (patchInfo == null) {
                Logger2.warn("Tag.AppUpdater", "reportFail, patchInfo == null");
            } else {
                // Adds errorCode and msg to the common fields; with no stored current patch, the
                // failure is only logged.
                Map<String, Object> map = buildReportParams(patchInfo);

                map.put("errorCode", errorCode);
                map.put("msg", error);

                reporter.send("hotfix_fail", map).flush();
            }
        }
    }

    private interface PatchCallback {
        void onSuccess(PatchResponse response);

        void onFail();
    }

    /**
     * A patch targets one exact app version code; e.g. a patch for 120 is refused on 121.
     */
    private boolean isCurrentAppVersion(int targetAppVersionCode) {
        return targetAppVersionCode == AppInfo.getVersionCode(appContext);
    }

    public void checkPatch(ProgressCallback<PatchInfo> callback) {
        // Missing or unreadable stored entries send version 0 for both values.
        checkPatch(getCurrentHotfixVersion(), getPreHotfixVersion(), callback);
    }

    /**
     * @return 0 if not exists
     */
    private int getCurrentHotfixVersion() {
        PatchInfoPair patchInfoPair = loadPatchInfoPair();
        return (patchInfoPair != null && patchInfoPair.current != null) ?
                patchInfoPair.current.hotfixVersionCode : 0;
    }

    /**
     * @return null if not exists
     */
    private PatchInfoPair loadPatchInfoPair() {
        // On CryptoException the stored pair is cleared, so later reads see nothing and versions
        // fall back to 0.
        PatchInfoPair patchInfoPair = null;
        try {
            patchInfoPair = store.getLocalPatchInfo();
        } catch (CryptoException e) {
            e.printStackTrace();
            store.clearLocalPatchInfo();
        }
        return patchInfoPair;
    }

    /**
     * @return 0 if not exists
     */
    private int getPreHotfixVersion() {
        PatchInfoPair patchInfoPair = loadPatchInfoPair();
        return (patchInfoPair != null && patchInfoPair.previous != null) ?
                patchInfoPair.previous.hotfixVersionCode : 0;
    }

    private boolean isUpgradeAvailable(PatchInfo patchInfo) {
        return patchInfo.upgradeType != UpgradeTypeEnum.NO_UPDATE.value();
    }

    /**
     * @param callback can't be null
     */
    public void checkPatch(int currentVersion, int preVersion, final ProgressCallback<PatchInfo> callback) {
        // Required because it is stored and later called from both the HTTP outcome and the
        // download outcome.
        if (callback == null) throw new IllegalArgumentException("upgradeCallback can't be null");

        this.callback = callback;

        // Outcomes: no update and a wifi-only patch while off wifi give onFinish; a failed
        // request, a patch for another app version or a bad download give onStart; a ready patch
        // goes through notifyPatchReady.
        requestPatchCheck(currentVersion, preVersion, new PatchCallback() {
            @Override
            public void onSuccess(PatchResponse response) {
                final PatchInfo patchInfo = UpdateInfoMapper.convert(response);
                if (!isUpgradeAvailable(patchInfo)) {
                    // 无需更新
                    PatchManager2.this.callback.onFinish();
                    return;
                }

                if (!isCurrentAppVersion(patchInfo.targetAppVersionCode)) {
                    // 补丁只适用于当前版本
                    PatchManager2.this.callback.onStart();
                    return;
                }

                // Must run before the md5 check and downloadPatch, which both use the downloadFile
                // it sets; if the folder is unavailable, downloadFile keeps its earlier value.
                prepareDownloadFile(patchInfo);

                if (ApkUtils.verifyFileMd5(downloadFile, patchInfo.md5)) {
                    // 检查是否存在已下载好的文件，免去新的下载
                    patchInfo.localPath = downloadFile.getAbsolutePath();
                    notifyPatchReady(patchInfo);
                } else {
                    // Kept for onSuccess, which checks the finished file against this patch's md5.
                    pendingPatch = patchInfo;
                    if (!patchInfo.wifiOnly || NetworkUtils.isWifiConnected(appContext)) {
                        downloadPatch(patchInfo.downloadUrl);
                    } else {
                        PatchManager2.this.callback.onFinish();
                    }
                }
            }

            @Override
            public void onFail() {
                PatchManager2.this.callback.onStart();
            }
        });
    }

    private void notifyPatchReady(PatchInfo info) {
        // The stored current patch becomes previous; e.g. stored hotfix 3 and ready hotfix 4 give
        // the pair (4, 3), which PatchSaveTask writes only when notifyDone is called.
        PatchInfoPair patchInfoPair = loadPatchInfoPair();
        PatchInfo previous = patchInfoPair != null ? patchInfoPair.current : null;
        patchInfoPair = new PatchInfoPair(info, previous);

        PatchSaveTask patchSaveTask = new PatchSaveTask(store, patchInfoPair);
        if (info.upgradeType == UpgradeTypeEnum.COMMON_UPDATE.value()
                || info.upgradeType == UpgradeTypeEnum.FORCE_UPDATE.value()) {
            callback.onProgress(patchSaveTask, info);
        } else if (info.upgradeType == UpgradeTypeEnum.ROLLBACK.value()) {
            // 异常回滚通知类型
            callback.onEvent(patchSaveTask, info);
        }
    }

    private static class PatchSaveTask implements Notifier {
        private UpdatePreferences store;
        private PatchInfoPair patchInfoPair;

        PatchSaveTask(UpdatePreferences updatePreferences, PatchInfoPair patchInfoPair) {
            this.store = updatePreferences;
            this.patchInfoPair = patchInfoPair;
        }

        @Override
        public void notifyDone() {
            store.saveLocalPatchInfo(patchInfoPair);
        }
    }

    private void requestPatchCheck(int currentVersion, int preVersion, final PatchCallback callback) {
        if (callback == null) throw new IllegalArgumentException("callback can't be null");
        // Negative versions are rejected; 0 is the value for no stored patch.
        if (currentVersion < 0) throw new IllegalArgumentException("currentVersion必须大于或等于0");
        if (preVersion < 0) throw new IllegalArgumentException("preVersion必须大于或等于0");

        okhttp3.MediaType jsonMediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(jsonMediaType, buildPatchRequestBody(currentVersion, preVersion));
        Request request = new Request.Builder()
                .url(Config.hotfixCheckUrl)
                .post(requestBody)
                .build();

        // Unlike the config check, the result is passed to PatchCallback directly from the
        // HttpCallback methods, without an executor.
        HttpClient.getInstance(appContext).enqueue(request, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                Logger2.warn("Tag.AppUpdater", "patch check failed", e);
                callback.onFail();
            }

            @Override
            public void onSuccess(String responseBody) {
                Logger2.debug("Tag.AppUpdater", "patch check response=" + responseBody);

                if (!TextUtils.isEmpty(responseBody)) {
                    ApiResponse<PatchResponse> apiResponse = GsonUtils.<PatchResponse>fromJsonResponse(responseBody, PatchResponse.class);
                    // A null parse result or success false falls through to onFail.
                    if (apiResponse != null && apiResponse.success) {
                        callback.onSuccess(apiResponse.data);
                        return;
                    }
                }

                Logger2.warn("Tag.AppUpdater", "patch check failed");
                callback.onFail();
            }
        });
    }

    /**
     * Forgets the stored patch pair, so the next check sends hotfix versions 0; downloaded files
     * are left in place.
     */
    public void clearCache() {
        store.clearLocalPatchInfo();
    }

    private void downloadPatch(String downloadUrl) {
        // Results come back through a MainThreadDownloadListener wrapping this object, into
        // onSuccess or onError below.
        downloader.download(downloadUrl, downloadFile, new MainThreadDownloadListener(this));
    }

    private String buildPatchRequestBody(int currentVersion, int preVersion) {
        // A previous version that is not below the current one is sent as 0; e.g. current 2 with
        // previous 2 sends 0.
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
                    .put("hotfixVersionCode", currentVersion)
                    .put("hotfixVersionName", "")
                    .put("preVersionCode", preVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger2.debug("Tag.AppUpdater", "patch check request=" + jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * 为每次下载准备好专属的文件
     */
    private void prepareDownloadFile(PatchInfo info) {
        // Returns without setting downloadFile when patchDir is null, or is missing and cannot be
        // created.
        if (patchDir == null || (!patchDir.exists() ? !patchDir.mkdirs() : false))
            return;

        // When the URL gives no base name, the patch md5 is used, and failing that the md5 of the
        // URL.
        String fileName = FileUtils.getFileNameWithoutExtension(info.downloadUrl);
        if (TextUtils.isEmpty(fileName)) {
            if (!TextUtils.isEmpty(info.md5)) {
                fileName = info.md5;
            } else {
                fileName = HashUtils.md5(info.downloadUrl);
            }
        }
        String extension = FileUtils.getFileExtension(info.downloadUrl);
        if (TextUtils.isEmpty(extension)) extension = "temp";

        // The hotfix version keeps files of different versions apart; e.g. base name fix,
        // extension patch and version 7 give fix_7.patch, and with no extension the name is
        // fix_7.temp.
        fileName += "_" + info.hotfixVersionCode + "." + extension;

        downloadFile = new File(patchDir, fileName);
    }

    private File resolvePatchDir() {
        File dir;
        // Tries, in order, the external sf_patch files folder, the external cache folder and the
        // public external sf_patch folder, each only if it already exists; otherwise it falls back
        // to sf_patch under internal files and creates it.
        if (DeviceUtils.isExternalStorageMounted()) {
            dir = appContext.getExternalFilesDir("sf_patch");
            if (dir != null && dir.exists()) return dir;

            dir = appContext.getExternalCacheDir();
            if (dir != null && dir.exists()) return dir;

            dir = Environment.getExternalStoragePublicDirectory("sf_patch");
            if (dir != null && dir.exists()) return dir;
        }

        dir = new File(appContext.getFilesDir(), "sf_patch");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Download start and progress are not forwarded to the callback.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(long total, long progress) {

    }

    @Override
    public void onSuccess(File file) {
        // A null file is handled like a download error, which ends in callback.onStart.
        if (file == null) {
            onError(new UpdateException(ExceptionEnum.DOWNLOAD_UNKNOWN));
            return;
        }

        // The file the downloader reports replaces the prepared path before the md5 check.
        downloadFile = file;

        // A matching md5 records the path and passes the patch on; a mismatch reports onStart and
        // deletes the file, so a later check cannot reuse it.
        if (ApkUtils.checkFileMd5(downloadFile, pendingPatch.md5)) {
            pendingPatch.localPath = downloadFile.getAbsolutePath();
            notifyPatchReady(pendingPatch);
        } else {
            callback.onStart();
            // 删除错误文件
            if (downloadFile != null && downloadFile.exists()) {
                downloadFile.delete();
            }
        }
    }

    @Override
    public void onError(UpdateException e) {
        // Every download error is reported as onStart, the same as a failed check.
        callback.onStart();
    }

    /**
     * Holds optional settings; a null downloader or patchDir falls back to SystemDownloader or
     * resolvePatchDir.
     */
    public static class Builder {
        Context context;
        Downloader downloader;
        File patchDir;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
