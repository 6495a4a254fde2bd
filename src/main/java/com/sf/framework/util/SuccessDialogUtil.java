/*
 * Shows an OperateSucDialog on the activity's fragment manager under the given tag, after passing
 * it the activity and backTarget.
 */
package com.sf.framework.util;

import android.app.Activity;

import com.sf.framework.dialog.OperateSucDialog;

public class SuccessDialogUtil {
    public static void showOperateSuccessDialog(Activity activity, String backTarget, String tag) {
        OperateSucDialog dialog = new OperateSucDialog();
        dialog.setTarget(activity, backTarget);
        dialog.show(activity.getFragmentManager(), tag);
    }
}
