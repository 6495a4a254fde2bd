/*
 * Builds AlertMessageDialog, ReassignmentDialog and EditTextDialog instances with title, message
 * and button handlers already set, and reports button presses through OnConfirmListener. The
 * public factories return the dialog without showing it, so the caller decides when to display it.
 * showAlertDialog is the exception and shows its dialog on the activity's fragment manager. Two
 * private builders add a throttled confirm button. createAlertDialogWithCancel,
 * createAlertDialogWithCancelAndCallback and createReassignmentDialog add a cancel button on top
 * of them.
 */
package com.sf.framework.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.sf.framework.TransitApplication;
import com.sf.framework.dialog.AlertMessageDialog;
import com.sf.framework.dialog.EditTextDialog;
import com.sf.framework.dialog.ReassignmentDialog;
import com.sf.trtms.enterprise.R;

/**
 * 弹出框工具类
 *
 */

public class DialogUtil {

    /**
     * Sets only the title and message from resource ids; no buttons are attached here.
     */
    public static AlertMessageDialog createAlertDialog(Context context, int titleResId, int msgResId) {
        AlertMessageDialog dialog = new AlertMessageDialog();
        dialog.setTitle(context.getString(titleResId));
        dialog.setMessage(context.getString(msgResId));
        return dialog;
    }

    private static AlertMessageDialog createConfirmDialog(String title, String content,
                                                          final OnConfirmListener onConfirmListener) {
        final AlertMessageDialog dialog = new AlertMessageDialog();
        dialog.setTitle(title);
        dialog.setMessage(content);
        dialog.setPositiveButton(TransitApplication.getInstance().getString(R.string.CONFIRM), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If ClickThrottle counts the press as a repeat for the R.id.positive key, a toast
                // is shown and the dialog stays open without calling the listener.
                if (ClickThrottle.isRepeatClick(R.id.positive)) {
                    ToastUtil.showShortToast(TransitApplication.getInstance().getString(R.string.operate_too_frequent));
                    return;
                }

                // Dismisses first, then runs onConfirm. onConfirmListener must not be null, or the
                // click throws.
                dialog.dismiss();
                onConfirmListener.onConfirm();
            }
        });
        return dialog;
    }

    private static ReassignmentDialog createReassignmentConfirmDialog(String title, String content,
                                                                      final OnConfirmListener onConfirmListener) {
        // Uses the same throttled confirm handling as createConfirmDialog, applied to a
        // ReassignmentDialog.
        final ReassignmentDialog dialog = new ReassignmentDialog();
        dialog.setTitle(title);
        dialog.setMessage(content);
        dialog.setPositiveButton(TransitApplication.getInstance().getString(R.string.CONFIRM), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickThrottle.isRepeatClick(R.id.positive)) {
                    ToastUtil.showShortToast(TransitApplication.getInstance().getString(R.string.operate_too_frequent));
                    return;
                }

                dialog.dismiss();
                onConfirmListener.onConfirm();
            }
        });
        return dialog;
    }

    /**
     * 创建一个带确认和取消按钮的对话框
     */
    public static AlertMessageDialog createAlertDialogWithCancel(String title, String content,
                                                                 final OnConfirmListener onConfirmListener) {
        final AlertMessageDialog dialog = createConfirmDialog(title, content, onConfirmListener);
        // Cancel only dismisses, and onConfirmListener is not called on this path.
        dialog.setCancelButton(TransitApplication.getInstance().getString(R.string.CANCEL), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public static ReassignmentDialog createReassignmentDialog(String title, String content,
                                                                 final OnConfirmListener onConfirmListener) {
        // Wraps createReassignmentConfirmDialog and adds a cancel button that only dismisses.
        final ReassignmentDialog dialog = createReassignmentConfirmDialog(title, content, onConfirmListener);
        dialog.setCancelButton(TransitApplication.getInstance().getString(R.string.CANCEL), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 创建一个带确认和取消按钮的对话框，取消时回调onCancelListener
     */
    public static AlertMessageDialog createAlertDialogWithCancelAndCallback(String title, String content,
                                                                            final OnConfirmListener onConfirmListener,
                                                                            final OnConfirmListener onCancelListener) {
        final AlertMessageDialog dialog = createConfirmDialog(title, content, onConfirmListener);
        dialog.setCancelButton(TransitApplication.getInstance().getString(R.string.CANCEL), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The cancel callback reuses the OnConfirmListener type, so onConfirm here means
                // the user cancelled. It runs after dismissal.
                onCancelListener.onConfirm();
            }
        });
        return dialog;
    }

    public static AlertMessageDialog createSimpleConfirmDialog(String title, String content,
                                                               final OnConfirmListener onConfirmListener) {
        final AlertMessageDialog dialog = new AlertMessageDialog();
        dialog.setTitle(title);
        dialog.setMessage(content);
        // Unlike createConfirmDialog, this confirm button has no repeat-click check, and no cancel
        // button is added.
        dialog.setPositiveButton(TransitApplication.getInstance().getString(R.string.CONFIRM), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                onConfirmListener.onConfirm();
            }
        });
        return dialog;
    }

    public static void showAlertDialog(String title, String content, final Activity activity,
                                       final View.OnClickListener listener) {
        final AlertMessageDialog dialog = new AlertMessageDialog();
        dialog.setTitle(title);
        dialog.setMessage(content);
        dialog.setPositiveButton(activity.getResources().getString(R.string.positive_text), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the no-argument ClickThrottle check and a long toast, not the id-keyed
                // check used in the builders above.
                if (ClickThrottle.isRepeatClick()) {
                    ToastUtil.showLongToast(TransitApplication.getInstance().getString(R.string.operate_too_frequent));
                    return;
                }
                dialog.dismiss();
                listener.onClick(view);
            }
        });
        dialog.setCancelButton(activity.getResources().getString(R.string.cancel_text), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The dialog is shown at once on the activity's fragment manager, so nothing is returned
        // to the caller.
        dialog.showDialog(activity.getFragmentManager());
    }

    public static EditTextDialog createEditTextDialog(Context context, int titleResId, int labelResId,
                                                      final View.OnClickListener positiveListener) {
        final EditTextDialog editTextDialog = new EditTextDialog();
        editTextDialog.setTitle(context.getString(titleResId));
        editTextDialog.setLabel(context.getString(labelResId));
        // The text starts empty each time the dialog is built.
        editTextDialog.setText("");

        editTextDialog.setCancelButton(context.getString(R.string.cancel_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextDialog.dismiss();
            }
        });

        // positiveListener is attached as is, so dismissing the dialog and reading its text are up
        // to that listener.
        editTextDialog.setPositiveButton(context.getString(R.string.positive_text),
                positiveListener);
        return editTextDialog;
    }

    /**
     * This single callback is used for confirm and, in createAlertDialogWithCancelAndCallback,
     * also for cancel.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }
}
