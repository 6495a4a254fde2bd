/*
 * Keeps one of four int states. setProgress, showFailed, showDownloaded and reset each set the
 * state and its text together, and the single click listener picks the callback from the current
 * state. The constructor ends with reset, so a new button reads start_download.
 */
package com.sf.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sf.trtms.enterprise.R;

/**
 * The update button of the app-update dialog. It shows "start download", the progress while
 * downloading, "failed" or "downloaded", and a tap is passed on by that state: download, nothing,
 * retry or install.
 */
public class DownloadProgressButton extends TextView {

    public interface OnDownLoadClickListener {
        void onDownloadClick();

        void onRetryClick();

        void onInstallClick();
    }

    private static final int STATE_NORMAL = 0;
    private static final int STATE_DOWNLOADING = 1;
    private static final int STATE_FAILED = 2;
    private static final int STATE_DOWNLOADED = 3;

    private int state;
    private OnDownLoadClickListener listener;

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // The downloading state has no branch, so taps during a download do nothing; with
                // no listener set, every tap is ignored.
                if (state == STATE_NORMAL) {
                    listener.onDownloadClick();
                } else if (state == STATE_FAILED) {
                    listener.onRetryClick();
                } else if (state == STATE_DOWNLOADED) {
                    listener.onInstallClick();
                }
            }
        });
        reset();
    }

    public void setOnDownLoadClickListener(OnDownLoadClickListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        // Any value of 100 or more ends in the downloaded state, e.g. 100 shows download_complete
        // rather than a percentage. Lower values, negatives included, are shown as given, e.g. the
        // downloading text followed by 45%.
        if (progress >= 100) {
            showDownloaded();
            return;
        }
        state = STATE_DOWNLOADING;
        setText(getContext().getString(R.string.downloading) + progress + "%");
    }

    public void showFailed() {
        state = STATE_FAILED;
        setText(R.string.download_fail);
    }

    public void showDownloaded() {
        state = STATE_DOWNLOADED;
        setText(R.string.download_complete);
    }

    public void reset() {
        state = STATE_NORMAL;
        setText(R.string.start_download);
    }
}
