/*
 * Default DownloadListener that shows a horizontal progress dialog from 0 to 100 during the APK
 * download and dismisses it on success or error.
 */
package com.sf.appupdater.appupdate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.sf.appupdater.download.DownloadListener;
import com.sf.appupdater.exception.UpdateException;

import java.io.File;

/**
 * @desc : 下载apk时默认的进度条弹窗
 */
public class DownloadProgressDialog implements DownloadListener {
    private ProgressDialog dialog;
    private Context context;

    public DownloadProgressDialog(Context context) {
        this.context = context;
    }

    @Override
    public void onStart() {
        // Only a live Activity can host the dialog. With any other Context, dialog stays null and
        // the later callbacks return early.
        if(context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setMessage("下载中...");
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);
            dialog.setMax(100);
            dialog.show();
        }
    }

    @Override
    public void onProgress(final long currentSize, final long totalSize) {
        if(dialog == null || !dialog.isShowing()) {
            return;
        }

        // Example: 3,000,000 of 12,000,000 bytes gives 25. A total of zero or less shows 0. The
        // product is computed in long, so large files do not overflow before the division.
        int progress = totalSize > 0 ? (int) ((currentSize * 100) / totalSize) : 0;
        dialog.setProgress(progress);
    }

    @Override
    public void onSuccess(File result) {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onError(UpdateException exception) {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
