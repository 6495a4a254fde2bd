/*
 * Shows a one-button tip dialog whose text is passed to show and kept in a field, then written
 * into the inflated layout by bindData. Pressing the confirm button closes the dialog and then
 * notifies an optional OnConfirmListener.
 */
package com.sf.carrier.activities;

import android.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sf.framework.dialog.ItspBaseDialog;
import com.sf.trtms.enterprise.R;

/**
 * 提示
 * 
 */
public class AlertTipsDialog extends ItspBaseDialog {

    private TextView contentText;
    private Button confirmButton;
    private String message;
    private OnConfirmListener listener;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.tips_layout, container);
    }

    @Override
    public void initViews(View view) {
        contentText = (TextView) view.findViewById(R.id.dialog_content_text);
        confirmButton = (Button) view.findViewById(R.id.dialog_confirm);
    }

    @Override
    public void bindData() {
        contentText.setText(message);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal comes first, and the listener is called only if one is set, so a
                // dialog without a listener just closes.
                dismiss();

                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String message) {
        // The message is stored before super.show so that it is in place for bindData, which
        // copies it into contentText.
        this.message = message;
        super.show(manager, "anything");
    }

    public static interface OnConfirmListener {
        public void onConfirm();
    }
}
