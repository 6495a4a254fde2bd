/*
 * Update prompt that shows the new version and its change log, then downloads and installs the
 * APK. setUpdateInfo must supply the version, log, URL and force type before bindData runs.
 * bindData derives the local file path and checks whether a newer archive is already there. For a
 * forced update (type 2), the download runs inside the dialog: the button shows progress and the
 * file is installed on completion. Otherwise the download is handed to a background task and the
 * dialog closes. A two-second throttle guards the download click.
 */
package com.sf.framework.dialog;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sf.app.library.logger.Logger2;
import com.sf.app.library.service.BackgroundTaskService;
import com.sf.framework.TransitApplication;
import com.sf.framework.domain.DownloadParams;
import com.sf.framework.util.ApkUpdateUtils;
import com.sf.framework.util.AppUtil;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.DeviceUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.DownloadProgressButton;
import com.sf.itsp.service.task.DownloadApkTask;
import com.sf.library.component.download.DefaultRetryPolicy;
import com.sf.library.component.download.DownloadManager;
import com.sf.library.component.download.DownloadRequest;
import com.sf.library.component.download.DownloadStatusListener;
import com.sf.trtms.enterprise.R;

import java.io.File;

public class AppUpdateDialog extends ItspBaseDialog {
    private TextView contentTipView;
    private TextView contentView;
    private TextView localVersionView;
    private TextView cancelView;
    /**
     * Progress button whose state (progress, failed, downloaded, reset) is driven by the download
     * listener and by the APK check in prepareApk.
     */
    private DownloadProgressButton updateButton;

    private String versionName;
    private String updateLog;
    private String downloadUrl;
    /**
     * 2 means a forced upgrade; no other value is handled specially here.
     */
    private int forceUpdateType;

    private String localApkPath;
    private String apkFileName;

    private long lastProgressTime;
    private DownloadManager downloadManager;
    /**
     * Id of the in-dialog download, kept so enqueueDownload can cancel the previous request before
     * adding a new one.
     */
    private int downloadId;

    /**
     * Receives callbacks only for downloads added by enqueueDownload. Completion installs from
     * localApkPath. Failure switches the button to its failed state, whose retry click enqueues
     * the download again. Progress is passed straight to the button.
     */
    private DownloadStatusListener downloadListener = new DownloadStatusListener() {
        @Override
        public void onDownloadComplete(DownloadRequest downloadRequest) {
            Logger2.debug("AppUpdateDialog", apkFileName + " download success.");
            installApk(localApkPath);
        }

        @Override
        public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
            Logger2.error("AppUpdateDialog", apkFileName + " download failed, errorMessage=" + errorMessage);
            updateButton.showFailed();
        }

        @Override
        public void onProgress(DownloadRequest downloadRequest, long downloadedBytes, long totalBytes, int progress) {
            updateButton.setProgress(progress);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_FRAME, R.style.swapDialog);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_app_update, container);
    }

    @Override
    public void initViews(View view) {
        contentTipView = (TextView) view.findViewById(R.id.content_tip);
        contentView = (TextView) view.findViewById(R.id.content);
        localVersionView = (TextView) view.findViewById(R.id.tv_local_version);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel_button);
        updateButton = (DownloadProgressButton) view.findViewById(R.id.update_button);

        bindListeners();
    }

    @Override
    public void bindData() {
        // Order matters: prepareApk sets downloadManager and localApkPath, which every later click
        // path relies on. Both fillContent and prepareApk dereference updateLog and downloadUrl,
        // so setUpdateInfo must have been called first.
        applyForceUpgrade();

        fillContent();

        prepareApk();
    }

    private void prepareApk() {
        // The file name is everything after the last '/'. For example, "a/b/app.apk" gives
        // "app.apk". A URL with no '/' gives lastIndexOf -1, so the whole string is used.
        apkFileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        downloadManager = DownloadManager.getInstance();
        // The APK is stored in the shared public Downloads directory under that file name.
        localApkPath =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        + "/" + apkFileName;

        // If an archive already at that path is newer than the installed app, as judged by
        // isNewerVersion, the button starts in its downloaded state so the user can install it
        // without downloading again.
        if (ApkUpdateUtils.isNewerVersion(
                ApkUpdateUtils.getArchivePackageInfo(getActivity(), localApkPath), getActivity())) {
            updateButton.showDownloaded();
        }
    }

    private void fillContent() {
        contentTipView.setText(getString(R.string.app_update_content_tip, AppUtil.getAppName(getActivity()),
                versionName));
        localVersionView.setText(getString(R.string.current_version, DeviceUtil.getAppVersionName(getActivity())));

        // The log is split on '#' and numbered from 1, with a newline after every item except the
        // last. For example, "Fix A#Add B" becomes "1. Fix A\n2. Add B".
        String[] updateContent = updateLog.split("#");
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < updateContent.length; i++) {
            if (i == updateContent.length - 1) {
                buffer.append(i + 1).append(". ").append(updateContent[i]);
            } else {
                buffer.append(i + 1).append(". ").append(updateContent[i]).append("\n");
            }
        }
        contentView.setText(buffer);
    }

    private void applyForceUpgrade() {
        // type 2 is a forced upgrade: the dialog cannot be cancelled
        if (forceUpdateType == 2) {
            cancelView.setText(getString(R.string.version_force_upgrade));
            // setOnClickListener makes a view clickable again, so this has effect only if it runs
            // after bindListeners has attached the cancel listener.
            cancelView.setClickable(false);
        }
    }

    private void bindListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        updateButton.setOnDownLoadClickListener(new DownloadProgressButton.OnDownLoadClickListener() {

            @Override
            public void onDownloadClick() {
                // Accepts a click only if at least 2000 ms of server time have passed since the
                // last accepted one. With the last click at 10000, a click at 11500 gives -1500
                // and is ignored, while one at 12000 gives -2000 and proceeds. The first click
                // passes because lastProgressTime starts at 0.
                if (lastProgressTime - DateTimeUtil.getServerTimeMillis() <= -2000) {
                    lastProgressTime = DateTimeUtil.getServerTimeMillis();
                    startDownloadOrInstall();
                }
            }

            @Override
            public void onRetryClick() {
                enqueueDownload();
            }

            @Override
            public void onInstallClick() {
                // The file is checked again at install time. If it is no longer a newer version,
                // the button is reset and a fresh download starts.
                if (ApkUpdateUtils.isNewerVersion(
                        ApkUpdateUtils.getArchivePackageInfo(getActivity(), localApkPath), getActivity())) {
                    installApk(localApkPath);
                } else {
                    updateButton.reset();
                    startDownloadOrInstall();
                }
            }
        });
    }

    private void startDownloadOrInstall() {
        // A forced update cannot leave the dialog, so it downloads in place with visible progress.
        // Otherwise the work moves to the background and the dialog closes.
        if (forceUpdateType == 2) {
            enqueueDownload();
        } else {
            startBackgroundDownload(downloadUrl);
        }
    }

    private void enqueueDownload() {
        // Cancelling the previous id first keeps a retry or repeat click from running two
        // downloads to the same file.
        downloadManager.cancel(downloadId);

        // The partial file is deleted on failure, so a failed download does not leave a file for
        // prepareApk or onInstallClick to find.
        DownloadRequest downloadRequest =
                new DownloadRequest(Uri.parse(downloadUrl))
                        .setDestinationUri(Uri.parse(localApkPath))
                        .setPriority(DownloadRequest.Priority.HIGH)
                        .setRetryPolicy(new DefaultRetryPolicy())
                        .setDeleteDestinationFileOnFailure(true)
                        .setStatusListener(downloadListener);

        downloadId = downloadManager.add(downloadRequest);
    }

    /**
     * Depends on localApkPath from prepareApk. The task is started with the application context,
     * not the activity, and the dialog is dismissed straight after the hand-off.
     */
    public void startBackgroundDownload(String allPackageDownloadUrl) {
        ToastUtil.showLongToast(getString(R.string.download_background));

        DownloadParams downloadParams = new DownloadParams(
                allPackageDownloadUrl,
                localApkPath, getString(R.string.app_upgrade_downloading));

        BackgroundTaskService.startTaskWithParam(DownloadApkTask.class, downloadParams, TransitApplication.getInstance());

        dismiss();
    }

    /**
     * Fluent setter; the values are read only from bindData onwards.
     */
    public AppUpdateDialog setUpdateInfo(String versionName, String updateLog, String downloadUrl, int forceUpdateType) {
        this.versionName = versionName;
        this.updateLog = updateLog;
        this.downloadUrl = downloadUrl;
        this.forceUpdateType = forceUpdateType;

        return this;
    }

    private void installApk(String apkPath) {
        ApkUpdateUtils.installFromFile(getActivity(), new File(apkPath));
    }
}
