/*
 * Implements the hot-fix patch model. Each init sets up the shared patch state and update client
 * in RuntimeGlobals, starts the periodic patch check and fetches the remote config, then reports a
 * successful apply if a patch is already loaded. checkForHotfix asks the update client for a
 * patch. For a new or rollback patch it loads the file through HotFixTool, stores its info and
 * queues a version check; otherwise it queues a check of the locally stored patch. Checks run one
 * at a time on a single-thread executor created in init, so init must run before the other
 * methods.
 */
package com.sf.appupdater.tinkerpatch.model;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sf.appupdater.AppUpdater;
import com.sf.appupdater.Config;
import com.sf.appupdater.config.ConfigChecker;
import com.sf.appupdater.download.Notifier;
import com.sf.appupdater.download.ProgressCallback;
import com.sf.appupdater.model.ConfigInfo;
import com.sf.appupdater.model.PatchInfo;
import com.sf.appupdater.patch.PatchManager2;
import com.sf.appupdater.tinkerpatch.HotFixTool;
import com.sf.appupdater.tinkerpatch.PatchCallback;
import com.sf.appupdater.tinkerpatch.PatchOptions;
import com.sf.appupdater.tinkerpatch.PatchStatus;
import com.sf.appupdater.tinkerpatch.app.HotFixApplication;
import com.sf.appupdater.tinkerpatch.entity.PatchEntity;
import com.sf.appupdater.tinkerpatch.entity.PatchSettings;
import com.sf.appupdater.tinkerpatch.d.PatchLogger;
import com.sf.appupdater.tinkerpatch.e.PatchState;
import com.sf.appupdater.tinkerpatch.e.RuntimeGlobals;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class HotFixModel implements PatchModel {
    private Context context;
    /**
     * True for the SIT environment; the options-based init also passes it to the updater as its
     * debug flag.
     */
    private boolean isSit;

    /**
     * A single worker, so queued checkUpdate and updateCheck tasks run in submission order and
     * never overlap; it stays null until init runs.
     */
    private ExecutorService executor;
    /**
     * Cached by getVersionName after the first successful PackageManager lookup.
     */
    private String versionName = null;

    @Override
    public void init(Application application, PatchOptions options) {
        executor = Executors.newSingleThreadExecutor();
        context = application.getApplicationContext();
        isSit = options.environment == Config.Environment.SIT;
        // When no environment is given, the updater is initialised through the overload that takes
        // none.
        if (options.environment != null) {
            AppUpdater.getInstance().init(context, options.environment, options.appId,options.channel).setDebug(isSit);
        } else {
            AppUpdater.getInstance().init(context, options.appId,options.channel).setDebug(isSit);
        }

        // Both globals must exist before the check and the config fetch below, because their
        // callbacks read them.
        RuntimeGlobals.updateClient = new PatchManager2(context);
        RuntimeGlobals.patchState = new PatchState(context);
        PatchUpdateBiz.INSTANCE.startCheckPatchUpdate(application);
        fetchHotFixConfig(application);

        // A patch that is already loaded at start-up is reported as applied, once per init call.
        if (RuntimeGlobals.patchState.isLoaded()) {
            PatchLogger.logMessage("上报补丁修复成功");
            RuntimeGlobals.updateClient.reportApplySuccess();
        }
    }

    @Override
    public void init(Application application, boolean isSit) {
        // Rejects the app when it shares a class loader with HotFixApplication but does not extend
        // it; under a different loader the check is skipped.
        if(application.getClass().getClassLoader() == HotFixApplication.class.getClassLoader() && !(application instanceof HotFixApplication)){
            throw new RuntimeException("要使用Tinker，Application必须继承自HotFixApplication及其子类");
        }
        executor = Executors.newSingleThreadExecutor();
        context = application.getApplicationContext();
        // Unlike the options-based init, this one leaves AppUpdater uninitialised.
        this.isSit = isSit;

        RuntimeGlobals.updateClient = new PatchManager2(context);
        RuntimeGlobals.patchState = new PatchState(context);
        PatchUpdateBiz.INSTANCE.startCheckPatchUpdate(application);

        fetchHotFixConfig(application);

        if (RuntimeGlobals.patchState.isLoaded()) {
            PatchLogger.logMessage("上报补丁修复成功");
            RuntimeGlobals.updateClient.reportApplySuccess();
        }
    }

    @Override
    public String getVersionNameFull(){
        return getVersionName() + "." + getPatchCode();
    }

    @Override
    public void checkForHotfix() {
        // Refreshes the remote config before asking for a patch.
        fetchHotFixConfig(context);
        PatchLogger.reportLoadStart();

        RuntimeGlobals.updateClient.checkPatch(new ProgressCallback<PatchInfo>() {
            @Override
            public void onStart() {
                // Reported as a download failure, then it falls back to validating the patch
                // already stored on disk.
                PatchLogger.logMessage("上报补丁下载失败");
                PatchLogger.reportDownloadFailed();
                checkUpdate();
            }

            @Override
            public void onFinish() {
                // With no new patch, the stored patch is revalidated and registered callbacks are
                // told there is no update.
                PatchLogger.reportNoUpdateNeeded();
                checkUpdate();
                RuntimeGlobals.patchState.sendPatchStatus(PatchStatus.ON_NO_PATCH_UPDATE);
            }

            @Override
            public void onProgress(Notifier notifier, PatchInfo result) {
                // A new patch is available at result.localPath. It is loaded and its info
                // persisted, and updateCheck is queued on the persisted entity before success is
                // signalled.
                PatchLogger.reportServerRequiresUpdate();
                notifier.notifyDone();
                HotFixTool.INSTANCE.loadPatch(context, result.localPath);
                RuntimeGlobals.patchState.applyUpdateConfig(result);
                updateCheck(RuntimeGlobals.patchState.loadPatchInfo());
                RuntimeGlobals.patchState.sendPatchStatus(PatchStatus.DOWN_LOAD_SUCCESS);
                PatchLogger.logMessage("上报补丁下载成功");
                RuntimeGlobals.updateClient.reportDownloadSuccess();
            }

            @Override
            public void onEvent(Notifier notifier, PatchInfo result) {
                // A rollback patch takes the same load-and-persist path as a new one and differs
                // only in the report it logs.
                PatchLogger.reportServerRequiresRollback();
                notifier.notifyDone();
                HotFixTool.INSTANCE.loadPatch(context, result.localPath);
                RuntimeGlobals.patchState.applyUpdateConfig(result);
                updateCheck(RuntimeGlobals.patchState.loadPatchInfo());
                RuntimeGlobals.patchState.sendPatchStatus(PatchStatus.DOWN_LOAD_SUCCESS);
                PatchLogger.logMessage("上报补丁下载成功");
                RuntimeGlobals.updateClient.reportDownloadSuccess();
            }
        });
    }

    @Override
    public void registerCallback(PatchCallback callback) {
        // Callbacks are kept in the shared patch state, so this needs init to have created it.
        RuntimeGlobals.patchState.registerCallback(callback);
    }

    @Override
    public void unRegisterCallback(PatchCallback callback) {
        RuntimeGlobals.patchState.unregisterCallback(callback);
    }

    private void fetchHotFixConfig(Context context){
        ConfigChecker checker = new ConfigChecker(context);
        // On failure or no change, the previously stored settings are reused; a new or rolled-back
        // config is parsed and stored first.
        checker.checkConfig("HotFixConfig", new ProgressCallback<ConfigInfo>() {
            @Override
            public void onStart() {
                PatchSettings patchSettings = RuntimeGlobals.patchState.getLoaderInfo();
                applyConfig(patchSettings);
                PatchLogger.logMessage("getHotFixConfigFromServer onFailure configEntity=" + patchSettings);
            }

            @Override
            public void onFinish() {
                PatchSettings patchSettings = RuntimeGlobals.patchState.getLoaderInfo();
                applyConfig(patchSettings);
                PatchLogger.logMessage("getHotFixConfigFromServer onNoUpdate configEntity=" + patchSettings);
            }

            @Override
            public void onProgress(Notifier notifier, ConfigInfo configInfo) {
                // parseSettings may return null, and that null is then stored as the loader info.
                PatchSettings patchSettings = parseSettings(configInfo);
                RuntimeGlobals.patchState.setLoaderInfo(patchSettings);
                applyConfig(patchSettings);
                PatchLogger.logMessage("getHotFixConfigFromServer onUpdate configInfo=" + configInfo.config);
            }

            @Override
            public void onEvent(Notifier notifier, ConfigInfo configInfo) {
                PatchSettings patchSettings = parseSettings(configInfo);
                RuntimeGlobals.patchState.setLoaderInfo(patchSettings);
                applyConfig(patchSettings);
                PatchLogger.logMessage("getHotFixConfigFromServer onRollback configInfo=" + configInfo.config);
            }
        });
    }

    /**
     * Only logs the settings; nothing here acts on their values.
     */
    private void applyConfig(PatchSettings patchSettings) {
        PatchLogger.logMessage("update config=" + patchSettings);
    }

    /**
     * Missing numeric keys default to 0 and a missing kill list to an empty string; null input or
     * malformed JSON yields null.
     */
    private PatchSettings parseSettings(ConfigInfo configInfo){
        try {
            if (configInfo == null || configInfo.config == null) {
                return null;
            }
            JSONObject obj = new JSONObject(configInfo.config);
            String patchKillMainActivityList = obj.optString("patchKillMainActivityList");
            long patchUpdateCheckHeartbeatInterval = obj.optLong("patchUpdateCheckHeartbeatInterval",0l);
            long patchKillHeartbeatInterval = obj.optLong("patchKillHeartbeatInterval",0l);
            long patchKillOtherWaitTime = obj.optLong("patchKillOtherWaitTime",0l);
            long patchKillMainWaitTime = obj.optLong("patchKillMainWaitTime",0l);

            PatchSettings patchSettings = new PatchSettings();
            patchSettings.setKillOtherWaitTime(patchKillOtherWaitTime);
            patchSettings.setKillMainWaitTime(patchKillMainWaitTime);
            patchSettings.setKillMainActivityList(patchKillMainActivityList);
            patchSettings.setKillHeartbeatInterval(patchKillHeartbeatInterval);
            patchSettings.setUpdateCheckHeartbeatInterval(patchUpdateCheckHeartbeatInterval);
            return patchSettings;
        } catch (Exception e) {
            PatchLogger.logMessage("getScanTypeFromServer Exception=" + e.getMessage());
            return null;
        }
    }

    /**
     * If the stored entity, its path or its file is missing, the client cache is cleared and a
     * deletion reported; otherwise updateCheck is queued behind this task.
     */
    private void checkUpdate() {
        long start = System.currentTimeMillis();
        PatchLogger.logMessage("checkUpdate================================");
        executor.submit(new Runnable() {
            @Override
            public void run() {
                PatchLogger.logMessage("checkUpdate begin:");
                long start = System.currentTimeMillis();
                PatchEntity patchEntity = RuntimeGlobals.patchState.loadPatchInfo();
                // Checking null first keeps getLocalPath from being called on a missing entity.
                if(patchEntity == null || patchEntity.getLocalPath() == null || "".equals(patchEntity.getLocalPath()) || !fileExists(patchEntity.getLocalPath())) {
                    RuntimeGlobals.updateClient.clearCache();
                    PatchLogger.reportPatchDeleted();
                } else {
                    PatchLogger.logMessage("checkUpdate end 耗时:" + (System.currentTimeMillis() - start));
                    updateCheck(patchEntity);
                }
            }
        });
        // The elapsed time logged here covers only the submission, not the queued check.
        PatchLogger.logMessage("checkUpdate================================耗时:" + (System.currentTimeMillis() - start));
    }

    /**
     * Any exception while building or probing the path is printed and treated as a missing file.
     */
    private boolean fileExists(String fileName) {
        boolean exists = false;
        try {
            File file = new File(fileName);
            exists = file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return exists;
    }

    private void updateCheck(final PatchEntity patchEntity) {
        long start = System.currentTimeMillis();
        PatchLogger.logMessage("updateCheck================================");
        // The first matching branch wins; for example, when the file MD5 matches the entity, the
        // ids and versions are never compared.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                PatchLogger.logMessage("updateCheck begin:");
                long start = System.currentTimeMillis();
                int localVersion = getPatchCode();
                int localTinkerId = getTinkerId();
                String localMd5 = getFileMd5(patchEntity.getLocalPath());
                // localMd5 is null when the file is rejected, so the flow falls through to the id
                // and version checks.
                if (localMd5 != null && localMd5.equals(patchEntity.getMd5())) {
                    PatchLogger.reportAlreadyRepaired();
                } else if (localTinkerId != patchEntity.getApkVersionCode()) {
                    PatchLogger.reportBaseVersionMismatch();
                } else if (localVersion >= patchEntity.getPatchServerVersionCode()) {
                    PatchLogger.reportAlreadyUpToDate();
                } else {
                    // Reached only when the MD5 differs, the base matches and the server patch is
                    // newer.
                    HotFixTool.INSTANCE.loadPatch(context, patchEntity.getLocalPath());
                    PatchLogger.logMessage("updateCheck end耗时:" + (System.currentTimeMillis() - start));
                }
            }
        });
        PatchLogger.logMessage("updateCheck================================耗时:" + (System.currentTimeMillis() - start));
    }

    private String getVersionName() {
        try {
            // A failed lookup leaves the cache null, so later calls retry it.
            if (null == versionName){
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                versionName = packageInfo.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private int getPatchCode() {
        return HotFixTool.INSTANCE.getPatchCode(context);
    }

    private int getTinkerId() {
        return HotFixTool.INSTANCE.getTinkerId(context);
    }

    /**
     * Returns null unless Tinker's SharePatchFileUtil accepts the file as legal.
     */
    private String getFileMd5(String localPath) {
        File file = new File(localPath);
        String md5 = null;
        if(com.tencent.tinker.loader.shareutil.SharePatchFileUtil.isLegalFile(file)) {
            md5 = com.tencent.tinker.loader.shareutil.SharePatchFileUtil.getMD5(file);
        }

        return md5;
    }
}
