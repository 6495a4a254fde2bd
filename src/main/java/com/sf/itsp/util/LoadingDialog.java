package com.sf.itsp.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

import com.sf.trtms.enterprise.R;

/**
 * A waiting dialog that neither back nor an outside touch closes; the screen dismisses it when the
 * work is done.
 */
public class LoadingDialog extends ProgressDialog {

    public interface LoadingCallback {
        void onComplete();
    }

    public LoadingDialog(Context context) {
        super(context);
    }

    public void showLoading(String message) {
        setIndeterminate(true);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setDimAmount(0.85f);
        }
        setCancelable(false);
        setMessage(message);
        setCanceledOnTouchOutside(false);
        show();
    }

    public void showLoadingTip() {
        showLoading(getContext().getString(R.string.load_progress_tip));
    }
}
