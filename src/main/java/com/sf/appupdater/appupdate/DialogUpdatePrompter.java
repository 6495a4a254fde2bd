/*
 * Shows an AlertDialog built from the decision's UpdateState and routes button presses back to it:
 * positive confirms, neutral ignores this version and negative does nothing.
 */
package com.sf.appupdater.appupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sf.appupdater.model.UpdateState;

public class DialogUpdatePrompter implements UpdatePrompter {

    private Context context;

    public DialogUpdatePrompter(Context context) {
        this.context = context;
    }

    @Override
    public void prompt(UpdateDecision decision) {
        UpdateState versionInfo = decision.getVersionInfo();
        DialogClickListener listener = new DialogClickListener(decision);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("应用更新")
                .setMessage(versionInfo.channel)
                .setPositiveButton("立即更新", listener);

        // 强制升级的没有取消按钮
        if(!versionInfo.isForce()) {
            builder.setNegativeButton("以后再说", listener);

            if(versionInfo.enabled) {
                builder.setNeutralButton("不再提示", listener);
            }
        }

        AlertDialog dialog = builder.create();
        // The back key and outside taps are disabled, so the dialog closes only through a button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private static class DialogClickListener implements DialogInterface.OnClickListener{
        private UpdateDecision decision;

        public DialogClickListener(UpdateDecision decision) {
            this.decision = decision;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEUTRAL:
                    decision.ignoreVersion();
                    break;
                // Nothing is called here, so AppUpdater's finish action does not run when the user
                // postpones.
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    decision.confirmUpdate();
                    break;

            }

        }
    }
}
