/*
 * Downloads an APK described by DownloadParams, shows its progress in a notification, and installs
 * the file when the download finishes. setParams must be given a DownloadParams before execute
 * runs; otherwise execute only logs a warning and returns. execute builds one notification
 * builder, queues the request with the download manager, and posts the notification under the
 * returned download id. The status listener reuses that id and builder to update or cancel the
 * notification.
 */
package com.sf.itsp.service.task;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.sf.app.library.logger.Logger2;
import com.sf.app.library.service.BackgroundTaskBase;
import com.sf.framework.domain.DownloadParams;
import com.sf.framework.util.ApkUpdateUtils;
import com.sf.framework.util.ToastUtil;
import com.sf.library.component.download.DefaultRetryPolicy;
import com.sf.library.component.download.DownloadManager;
import com.sf.library.component.download.DownloadRequest;
import com.sf.library.component.download.DownloadStatusListener;
import com.sf.trtms.enterprise.R;

import java.io.File;

public class DownloadApkTask extends BackgroundTaskBase {
    public static final String TAG = "DownloadApkTask";
    private DownloadParams param;
    private NotificationCompat.Builder builder;
    private Context mContext;

    public DownloadApkTask(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void setParams(RunnableParam param) {
        // Any other RunnableParam type, and null, is rejected with IllegalArgumentException
        // instead of being stored.
        if (!(param instanceof DownloadParams)) {
            throw new IllegalArgumentException("Download parameters for DownloadParams object");
        }

        this.param = (DownloadParams) param;
    }

    @Override
    public void execute() {
        if (param == null) {
            Logger2.warn(TAG, "Download parameters is null.");
            return;
        }

        //生成通知
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = (NotificationCompat.Builder) new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setProgress(100, 0, false)
                .setContentTitle(param.getNotificationTitle())
                .setWhen(System.currentTimeMillis());

        // The download id also serves as the notification id, which is how the listener's notify
        // and cancel calls reach the notification posted below. The destination file is deleted if
        // the download fails.
        int downloadId = DownloadManager.getInstance()
                .add(new DownloadRequest(Uri.parse(param.getUrl()))
                        .setDestinationUri(Uri.parse(param.getDestPath()))
                        .setPriority(DownloadRequest.Priority.HIGH)
                        .setRetryPolicy(new DefaultRetryPolicy())
                        .setDeleteDestinationFileOnFailure(true)
                        .setStatusListener(new DownloadStatusListener() {
                            // Percentage the next update must reach. It starts at 2 and moves to 2
                            // above each reported value.
                            private int progressStep = 2;

                            @Override
                            public void onDownloadComplete(DownloadRequest request) {
                                // Installation reads the same destination path the request wrote
                                // to, and then the progress notification is removed.
                                ApkUpdateUtils.installFromFile(mContext, new File(param.getDestPath()));
                                notificationManager.cancel(request.getDownloadId());
                            }

                            @Override
                            public void onDownloadFailed(DownloadRequest request, int errorCode, String errorMessage) {
                                // On failure the notification is cancelled and a long toast shows
                                // the download_fail text with the numeric error code.
                                Logger2.info(TAG, "onDownloadFailed :"
                                        + "errorCode :" + errorCode + "  errorMessage :"
                                        + errorMessage);
                                // 下载失败
                                notificationManager.cancel(request.getDownloadId());

                                // Toast
                                ToastUtil.showLongToast(context.getString(R.string.download_fail)
                                        + " errorCode=" + errorCode);
                            }

                            @Override
                            public void onProgress(DownloadRequest request, long downloadedBytes, long totalBytes, int progress) {
                                // Limits notification updates to steps of at least 2 percent.
                                // Example: progress 1 is skipped, 3 updates the bar and sets the
                                // threshold to 5, 4 is skipped, and 5 updates again.
                                if (progress >= progressStep) {
                                    progressStep = progress + 2;
                                    builder.setProgress(100, progress, false);
                                    notificationManager.notify(request.getDownloadId(), builder.build());
                                }
                            }
                        }));


        notificationManager.notify(downloadId, builder.build());

    }
}
