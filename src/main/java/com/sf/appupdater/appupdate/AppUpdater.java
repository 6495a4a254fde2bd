/*
 * Runs an in-app update from version check to install. check() sends the request; the JSON reply
 * is parsed into an UpdateState, and handleVersion() either ends the flow or hands this object to
 * an UpdatePrompter. The prompter answers through UpdateDecision: confirmUpdate() reuses an APK
 * already on disk whose MD5 matches, or else downloads into a temporary file. Download results
 * come back through this object's DownloadListener methods. These then rename the temp file to the
 * APK name or, in patch mode, bind PatchService and wait for its broadcast. versionInfo, tempFile,
 * apkFile and patchMode are shared across these steps, so prepareFilePaths() must run before any
 * download or install.
 */
package com.sf.appupdater.appupdate;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.sf.appupdater.IPatchInterface;
import com.sf.appupdater.download.Action;
import com.sf.appupdater.download.ActionWrapper;
import com.sf.appupdater.download.DownloadListener;
import com.sf.appupdater.download.Downloader;
import com.sf.appupdater.download.ErrorListener;
import com.sf.appupdater.download.MainThreadDownloadListener;
import com.sf.appupdater.download.MainThreadErrorListener;
import com.sf.appupdater.download.MainThreadExecutor;
import com.sf.appupdater.download.SystemDownloader;
import com.sf.appupdater.download.UpdatePreferences;
import com.sf.appupdater.download.VoidCallback;
import com.sf.appupdater.download.http.HttpClient;
import com.sf.appupdater.enums.ExceptionEnum;
import com.sf.appupdater.exception.NoDiskSpaceException;
import com.sf.appupdater.exception.UpdateException;
import com.sf.appupdater.model.UpdateState;
import com.sf.appupdater.util.AppInfo;
import com.sf.appupdater.util.ApkUtils;
import com.sf.appupdater.util.DeviceUtils;
import com.sf.appupdater.util.FileUtils;
import com.sf.appupdater.util.HashUtils;
import com.sf.appupdater.util.Logger2;
import com.sf.appupdater.util.NetworkUtils;
import com.sf.appupdater.util.ThreadUtils;
import com.sf.appupdater.util.UrlUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.Executor;

public class AppUpdater implements DownloadListener, UpdateCheckCallback, UpdateDecision {
    private Context context;
    private String url;
    private byte[] requestBody;

    /**
     * The user's progress listener, or a DownloadProgressDialog by default; every download event
     * from the downloader is forwarded here.
     */
    private DownloadListener downloadListener;
    private ErrorListener errorListener;
    private UpdateCheckListener updateListener;
    private ApkReadyListener apkReadyListener;
    private Action finishListener;
    private VoidCallback diskSpaceListener;
    private Downloader downloader;
    private VersionParser versionParser;
    private VersionRequester versionRequester;
    private UpdatePrompter prompter;

    /**
     * Records which update values the user chose to ignore; it is keyed by versionInfo.retryCount.
     */
    private UpdatePreferences ignoreStore;
    // 更新配置信息
    private UpdateState versionInfo;
    // 临时文件
    private File tempFile;
    // APK文件
    private File apkFile;
    // 是否为增量更新模式
    private boolean patchMode;
    // 是否直接安装APK
    private boolean autoInstall = true;
    // 指定文件路径
    private File saveDir;

    /**
     * Used by onCheckSuccess when the request callback arrives off the main thread, so that
     * handleVersion runs on the main thread.
     */
    private Executor executor = new MainThreadExecutor();

    /**
     * Only url is mandatory; an empty or null url throws before anything else is set up. Every
     * collaborator left null in the builder gets a default here. The error listener and the finish
     * action are always wrapped, so those two fields are never null.
     */
    private AppUpdater(Builder builder) {
        this.context = builder.context;
        ignoreStore = new UpdatePreferences(context);

        if(TextUtils.isEmpty(builder.url)) {
            throw new RuntimeException("url can't be null or empty");
        }

        this.url = builder.url;
        this.requestBody = builder.body;
        this.downloadListener = builder.downloadListener != null ? builder.downloadListener : new DownloadProgressDialog(context);
        this.versionParser = builder.versionParser != null ? builder.versionParser : new DefaultVersionParser();
        this.downloader = builder.downloader != null ? builder.downloader : new SystemDownloader(context);
        this.versionRequester = builder.versionRequester != null ? builder.versionRequester : new OkHttpVersionRequester(HttpClient.getInstance(context).getClient());
        this.prompter = builder.prompter != null ? builder.prompter : new DialogUpdatePrompter(context);

        this.errorListener = new MainThreadErrorListener(builder.errorListener);
        // findSaveDir() may return null; prepareFilePaths() turns that into an
        // SDCARD_INVALID_DIRECTORY error.
        this.saveDir = builder.saveDir != null ? builder.saveDir : findSaveDir();
        this.diskSpaceListener = builder.diskSpaceListener;
        this.apkReadyListener = builder.apkReadyListener;
        this.autoInstall = builder.autoInstall;

        this.updateListener = builder.updateListener;

        this.finishListener = new ActionWrapper(builder.finishListener);
    }

    /**
     * When offline it reports CHECK_NO_NETWORK and sends no request. Otherwise the requester later
     * calls onCheckSuccess or onCheckFailure on this object.
     */
    public void check() {
        if(!NetworkUtils.isNetworkAvailable(context)) {
            errorListener.onError(new UpdateException(ExceptionEnum.CHECK_NO_NETWORK));
        }else {
            versionRequester.request(this, url, requestBody);
        }
    }

    @Override
    public void onCheckSuccess(String json) {
        // A parser exception is treated the same as a null result, so both end in
        // PARSE_CHECK_VERSION_JSON_FAILURE.
        try {
            versionInfo = versionParser.parse(json);
        } catch (Exception e) {
            versionInfo = null;
            e.printStackTrace();
        }

        if(versionInfo == null) {
            errorListener.onError(new UpdateException(ExceptionEnum.PARSE_CHECK_VERSION_JSON_FAILURE));
            return;
        }

        // OkHttpVersionRequester calls back on OkHttp's worker thread. handleVersion may show
        // dialogs, so it is moved to the main thread.
        if(ThreadUtils.isMainThread()) {
            handleVersion();
        }else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    handleVersion();
                }
            });
        }
    }

    @Override
    public void onCheckFailure() {
        errorListener.onError(new UpdateException(ExceptionEnum.CHECK_FAILURE));
    }

    /**
     * The order matters. The listener hears about an available update before the ignore and
     * network tests, so it is told even when no prompt follows. Each early exit runs
     * finishListener, except a failed path setup.
     */
    private void handleVersion() {
        // 判断是否真的存在新版本
        if(!isNewerVersion()) {
            // 无新版本，回调监听器，检测完成
            if(updateListener != null) {
                updateListener.onNoUpdate();
            }

            finishListener.call();
            return;
        }

        if(updateListener != null) {
            updateListener.onUpdateAvailable(versionInfo);
        }

        if(skipInstall) {
            finishListener.call();
            return;
        }

        // 是否已经选择忽略此版本
        if(ignoreStore.isVersionIgnored(versionInfo.retryCount)) {
            finishListener.call();
            return;
        }

        // prepareFilePaths has already reported its own error when no directory is usable, so this
        // exit does not call finishListener.
        prepareFilePaths();
        if(apkFile == null) {
            return;
        }

        // 版本不可关闭或当前为WiFi网络时弹出提示对话框，
        // 否则仅在对应apk已经下载好时弹出提示对话框
        if(!versionInfo.cancelable || NetworkUtils.isWifiConnected(context)
                || ApkUtils.verifyFileMd5(apkFile, versionInfo.message) ) {
            prompter.prompt(this);
        }else {
            finishListener.call();
        }
    }

    /**
     * 判断是否获取到有效的版本数据，并判断是否为新版本
     */
    private boolean isNewerVersion() {
        // Example: with an installed version code of 10, a retryCount of 11 gives true, and 10 or
        // 9 gives false. A disabled UpdateState is never newer.
        return versionInfo.isEnabled()
                && versionInfo.retryCount > AppInfo.getVersionCode(context);
    }

    /**
     * Builds two paths in saveDir. The temp file is named after versionInfo.message (or the MD5 of
     * the title when message is empty) plus ".temp". The APK is named after the title's name
     * without extension (or its MD5) plus "-" and retryCount. Example: if the name helper yields
     * "app" and retryCount is 12, the APK becomes "app-12.apk".
     */
    private void prepareFilePaths() {
        String targetFileName;
        if(saveDir == null) {
            errorListener.onError(new UpdateException(ExceptionEnum.SDCARD_INVALID_DIRECTORY));
            return;
        }else if(!saveDir.exists() && !saveDir.mkdirs()) {
            errorListener.onError(new UpdateException(ExceptionEnum.SDCARD_INVALID_DIRECTORY));
            return;
        }

        targetFileName = TextUtils.isEmpty(versionInfo.message) ? HashUtils.md5(versionInfo.title) : versionInfo.message;
        tempFile = new File(saveDir, targetFileName + ".temp");

        String name = FileUtils.getFileNameWithoutExtension(versionInfo.title);
        if(!TextUtils.isEmpty(name)) {
            targetFileName =  name +  "-" + versionInfo.retryCount + ".apk";
        }else {
            targetFileName = HashUtils.md5(versionInfo.title) + "-" + versionInfo.retryCount + ".apk";
        }
        apkFile = new File(saveDir, targetFileName);
    }

    // 默认路径优先级:
    // 1. 应用外部缓存目录: Context.getExternalCacheDir()
    // 2. 应用外部存储空间: Context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
    // 3. SD卡公共下载目录: Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    // 均不可用时返回null
    private File findSaveDir() {
        // A candidate is accepted only if it already exists; this method creates none of them.
        boolean isSdCardMounted = DeviceUtils.isExternalStorageMounted();
        File saveDir;

        // 首选应用外部缓存目录
        if (isSdCardMounted) {
            saveDir = context.getExternalCacheDir();
            if (saveDir != null && saveDir.exists())
                return saveDir;

            saveDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (saveDir != null && saveDir.exists())
                return saveDir;

            saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (saveDir != null && saveDir.exists())
                return saveDir;
        }

        return null;
    }

    // 为true时发现新版本后不再提示和下载，直接结束
    private boolean skipInstall;

    @Override
    public UpdateState getVersionInfo() {
        return versionInfo;
    }

    @Override
    public void confirmUpdate() {
        // An APK that already exists and matches the expected MD5 is used at once and no download
        // is made. Otherwise a download starts with patching allowed. apkFile and tempFile must
        // already come from prepareFilePaths.
        if(ApkUtils.verifyFileMd5(apkFile, versionInfo.message)) {
            finishUpdate();
        }else {
            downloadApk(true);
        }
    }

    @Override
    public void ignoreVersion() {
        // The stored retryCount makes later checks that return the same value stop at the ignore
        // test in handleVersion.
        Logger2.debug("Tag.AppUpdater", "ignore targetVersion=" + versionInfo.retryCount);
        ignoreStore.ignoreVersion(versionInfo.retryCount);

        finishListener.call();
    }

    /**
     * Uses the patch URL appKey when patching is asked for and versionInfo.isValid() holds;
     * otherwise it uses the full-package URL title. patchMode records the choice so that onSuccess
     * knows whether to merge. The URL is trimmed before validation, and an invalid one is reported
     * as DOWNLOAD_URL_INVALID.
     */
    private void downloadApk(boolean usePatch) {
        String url;
        // 判断是使用增量下载模式还是普通下载模式
        if(usePatch && versionInfo.isValid()) {
            patchMode = true;
            url = versionInfo.appKey;
        }else {
            patchMode = false;
            url = versionInfo.title;
        }

        if(url != null) {
            url = url.trim();
        }

        if(UrlUtils.isValidUrl(url)) {
            downloader.download(url, tempFile, new MainThreadDownloadListener(this));
        }else {
            errorListener.onError(new UpdateException(ExceptionEnum.DOWNLOAD_URL_INVALID));
            Logger2.warn("Tag.AppUpdater", "下载地址无效，url=" + url);
        }
    }

    @Override
    public void onStart() {
        // This and onProgress only relay to the user's download listener.
        downloadListener.onStart();
    }

    @Override
    public void onProgress(long currentSize, long totalSize) {
        downloadListener.onProgress(currentSize, totalSize);
    }

    @Override
    public void onSuccess(File result) {
        // A null result is routed through onError, so the progress listener still closes and the
        // error listener hears DOWNLOAD_UNKNOWN.
        if(result == null) {
            onError(new UpdateException(ExceptionEnum.DOWNLOAD_UNKNOWN));
            return;
        }

        downloadListener.onSuccess(result);
        tempFile = result;

        // 删除遗留的旧的apk文件
        if(apkFile != null && apkFile.exists()) {
            apkFile.delete();
        }

        if(patchMode) {
            startPatch();
        }else {
            // File.renameTo can fail, for example across file systems, so copying is the fallback.
            // Only when both fail is DOWNLOAD_FILE_RENAME reported.
            if(tempFile.renameTo(apkFile) || FileUtils.copyFile(tempFile, apkFile)) {
                finishUpdate();
            }else {
                errorListener.onError(new UpdateException(ExceptionEnum.DOWNLOAD_FILE_RENAME));
            }
        }
    }

    @Override
    public void onError(UpdateException exception) {
        // The progress listener is told first so it can close its UI. The optional disk-space hook
        // runs next, only for NoDiskSpaceException, and the error listener is told last.
        downloadListener.onError(exception);

        if(exception instanceof NoDiskSpaceException && diskSpaceListener != null) {
            diskSpaceListener.run();
        }

        errorListener.onError(exception);
    }

    /**
     * Set by startPatch and unregistered in onPatchComplete; the two calls must pair up.
     */
    private BroadcastReceiver patchReceiver;
    /**
     * Handles the broadcast that PatchService sends after a merge; a missing extra counts as
     * failure.
     */
    private class PatchCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean successful = intent.getBooleanExtra("isSuccessful", false);
            onPatchComplete(successful);
        }
    }

    private ServiceConnection patchConnection;
    /**
     * Keeps the three paths until the service connects, then starts the merge. A RemoteException
     * is handled as a failed patch, which falls back to a full download.
     */
    private class PatchServiceConnection implements ServiceConnection {
        private final String sourcePath;
        private final String apkPath;
        private final String patchPath;
        private IPatchInterface patchInterface;

        PatchServiceConnection(String sourcePath, String apkPath, String patchPath) {
            this.sourcePath = sourcePath;
            this.apkPath = apkPath;
            this.patchPath = patchPath;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            this.patchInterface = IPatchInterface.Stub.asInterface(binder);
            try {
                patchInterface.applyPatch(sourcePath, apkPath, patchPath);
            } catch (RemoteException e) {
                onPatchComplete(false);
                Logger2.warn("Tag.AppUpdater", "增量合成失败", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            patchInterface = null;
        }
    }

    /**
     * The receiver is registered before the service is bound, so the completion broadcast cannot
     * arrive unheard. Both use the application context, as the unregister and unbind calls in
     * onPatchComplete do. Here tempFile holds the downloaded patch, passed as patchPath, and the
     * merged APK is written to apkFile.
     */
    private void startPatch() {
        patchReceiver = new PatchCompleteReceiver();
        IntentFilter filter = new IntentFilter("com.sf.appupdater.intent.action.PATCH_COMPLETE");
        context.getApplicationContext().registerReceiver(patchReceiver, filter);

        String sourcePath = AppInfo.getSourceDir(context);
        String newPath = tempFile.getAbsolutePath();
        String apkPath = apkFile.getAbsolutePath();

        patchConnection = new PatchServiceConnection(sourcePath, apkPath, newPath);
        Intent intent = new Intent(context, PatchService.class);
        context.getApplicationContext().bindService(intent, patchConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Receiver and binding are released on both outcomes, and the patch file is deleted. Success
     * needs both the service flag and an MD5 match with versionInfo.message. Otherwise the partial
     * APK is deleted and downloadApk(false) fetches the full package, so a failed patch cannot
     * lead into another patch.
     */
    private void onPatchComplete(boolean successful) {
        context.getApplicationContext().unregisterReceiver(patchReceiver);
        context.getApplicationContext().unbindService(patchConnection);

        if(tempFile.exists()) {
            tempFile.delete();
        }

        if(successful && ApkUtils.checkFileMd5(apkFile, versionInfo.message)) {
            Logger2.debug("Tag.AppUpdater", "增量合成成功");
            finishUpdate();
        }else {
            // 合成失败，尝试使用重新下载
            Logger2.warn("Tag.AppUpdater", "增量合成失败");
            if(apkFile.exists()) {
                apkFile.delete();
            }

            // 重新下载时不再使用增量更新
            downloadApk(false);
        }
    }

    /**
     * The APK listener is told, then the finish action runs, and only after that does an optional
     * install start.
     */
    private void finishUpdate() {
        if(apkReadyListener != null) {
            apkReadyListener.onApkReady(apkFile);
        }
        finishListener.call();

        if(autoInstall) {
            installDownloaded();
        }
    }

    private void installDownloaded() {
        installApk(true);
    }

    /**
     * With checkFile true, the install goes ahead only if the APK's MD5 matches
     * versionInfo.message; otherwise the mismatch is only logged. isForce() is passed to the
     * installer.
     */
    private void installApk(boolean checkFile) {
        if(checkFile) {
            if(ApkUtils.checkFileMd5(apkFile, versionInfo.message)) {
                ApkUtils.installApk(context, apkFile, versionInfo.isForce());
            }else {
                Logger2.warn("Tag.AppUpdater", "apk文件hash值校验错误");
            }
        }else {
            ApkUtils.installApk(context, apkFile, versionInfo.isForce());
        }
    }

    /**
     * Collects optional settings; any collaborator left null gets a default in the AppUpdater
     * constructor.
     */
    public static class Builder {
        // 仅下载模式
        private boolean onlyDownload;
        VersionParser versionParser;
        UpdatePrompter prompter;

        String url;
        byte[] body;

        Context context;
        Downloader downloader;
        DownloadListener downloadListener;
        UpdateCheckListener updateListener;
        ApkReadyListener apkReadyListener;
        VersionRequester versionRequester;
        ErrorListener errorListener;
        File saveDir;
        VoidCallback diskSpaceListener;
        Action finishListener;
        boolean autoInstall = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置更新地址
         * @param url 更新地址
         * @return Builder
         */
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * 设置请求报文
         * @param body 请求报文数据
         * @return Builder
         */
        public Builder setBody(String body) {
            // The body is encoded as UTF-8; a null argument throws NullPointerException here.
            try {
                this.body = body.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * <p>设置下载进度监听器</p>
         * @param listener 下载进度监听器
         * @return Builder
         */
        public Builder setDownloadListener(DownloadListener listener) {
            this.downloadListener = listener;
            return this;
        }

        /**
         * 设置错误回调
         * @param listener 错误回调接口
         * @return Builder
         */
        public Builder setErrorListener(ErrorListener listener) {
            this.errorListener = listener;
            return this;
        }

        /**
         * 设置更新提醒器
         * @param prompter 更新提醒器
         * @return Builder
         */
        public Builder setPrompter(UpdatePrompter prompter) {
            // Once enableOnlyDownload has run, the silent prompter cannot be replaced.
            if(onlyDownload) {
                throw new IllegalArgumentException("OnlyDownloadMode模式下不能设置UpdatePrompter");
            }
            this.prompter = prompter;
            return this;
        }

        /**
         * 设置下载成功后是否自动安装
         * @param autoInstall 是否自动安装
         * @return Builder
         */
        public Builder setAutoInstall(boolean autoInstall) {
            if(onlyDownload) {
                throw new IllegalArgumentException("OnlyDownloadMode模式下不能设置autoInstall");
            }
            this.autoInstall = autoInstall;
            return this;
        }

        /**
         * 设置监听器，接受检测返回的更新数据
         * @param listener 回调接口
         * @return Builder
         */
        public Builder setUpdateListener(UpdateCheckListener listener) {
            this.updateListener = listener;
            return this;
        }

        /**
         * 只下载安装包但不提交任何安装
         * @return Builder
         */
        public Builder enableOnlyDownload() {
            // The prompter and autoInstall are set before onlyDownload is set, because those
            // setters throw once the flag is true. A download listener set earlier is kept;
            // otherwise a no-op one replaces the default progress dialog. A repeat call changes
            // nothing.
            if(!onlyDownload) {
                setPrompter(new SilentUpdatePrompter());
                if(downloadListener == null) {
                    setDownloadListener(new NoOpDownloadListener());
                }
                setAutoInstall(false);
                onlyDownload = true;
            }
            return this;
        }


        /**
         * Throws RuntimeException if url was never set or is empty.
         */
        public AppUpdater build() {
            return new AppUpdater(this);
        }


    }
}
