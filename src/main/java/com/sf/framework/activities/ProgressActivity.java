/*
 * Base activity that gives its subclasses a loading dialog. The plain showWaitDialog reuses the
 * existing dialog when there is one, while the callback variant always builds a new dialog. With a
 * non-null callback, pressing back runs the callback and closes that dialog. dialogShowing is set
 * on each show and cleared by dismissWaitDialog, and the back-key handler acts only while it is
 * true.
 */
package com.sf.framework.activities;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.sf.carrier.activities.NavigationActivity;
import com.sf.itsp.util.LoadingDialog;
import com.sf.trtms.enterprise.R;

/**
 * progress dialog
 */
public abstract class ProgressActivity extends NavigationActivity {

    /**
     * At most one dialog is referenced at a time; each new dialog replaces the previous reference.
     */
    private LoadingDialog loadingDialog;
    /**
     * Set before showing and cleared on dismiss; the back-key handler reads it.
     */
    protected boolean dialogShowing;

    @Override
    public void showWaitDialog() {
        dialogShowing = true;
        // The first call creates the dialog; later calls show that same dialog again only if it is
        // hidden.
        if (loadingDialog == null) {
            showNewLoadingDialog();
        } else {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * 显示加载框，设置是否可以取消
     */
    public void showWaitDialog(final LoadingDialog.LoadingCallback loadingCallback) {
        dialogShowing = true;
        // A null callback gets the plain dialog, with no back-key handling.
        if (loadingCallback != null) {
            showLoadingDialog(loadingCallback);
        } else {
            showNewLoadingDialog();
        }
    }

    /**
     * 第一次显示新加载框
     */
    private void showNewLoadingDialog() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading(getString(R.string.please_wait));
    }

    /**
     * 显示加载框
     */
    private void showLoadingDialog(final LoadingDialog.LoadingCallback loadingCallback) {
        // A dialog still on screen is closed before it is replaced, so only one shows.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back runs the callback and closes the dialog; the listener returns false either
                // way, so the key event is not consumed here.
                if (dialogShowing) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        loadingCallback.onComplete();
                        dialog.dismiss();
                    }
                }
                return false;
            }
        });
        // Touching outside does not close the dialog, but the back key can still cancel it.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(true);
        loadingDialog.setMessage(getString(R.string.please_wait));
        loadingDialog.show();
    }

    @Override
    public void dismissWaitDialog() {
        // dialogShowing is cleared only when a dialog is actually dismissed; if none is showing,
        // the flag keeps its value.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            dialogShowing = false;
            loadingDialog.dismiss();
        }
    }
}
