/*
 * Result dialog that closes its host activity: dismiss first sets a callback that finishes the
 * activity, and cancel finishes it right after the base handling.
 */
package com.sf.carrier.activities;

import android.content.DialogInterface;

import com.sf.framework.domain.Action;

public class OperationResultDialog extends MessageResultDialog {

    @Override
    public void dismiss() {
        // Replaces any callback set earlier, so closing always ends in finishing the activity.
        setCallback(new Action() {

            @Override
            public void perform() {
                getCallback();
            }
        });
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        getCallback();
    }

    private void getCallback() {
        getActivity().finish();
    }
}
