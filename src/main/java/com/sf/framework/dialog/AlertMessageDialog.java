/*
 * Generic alert dialog with a title, a message, an optional tip and up to two buttons. Callers
 * store the texts and listeners through the setters before showing it. When bindData runs, it
 * fills and reveals only the parts whose text is non-null, so any part left unset keeps whatever
 * visibility the layout gives it. The setters only store values, so anything set after bindData
 * has run does not appear.
 */
package com.sf.framework.dialog;

import android.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.trtms.enterprise.R;

public class AlertMessageDialog extends ItspBaseDialog {
    private String title;
    private String message;
    private String cancelText;
    private View.OnClickListener cancelListener;
    private String positiveText;
    private View.OnClickListener positiveListener;
    private String messageTip;
    private Button positiveButton;
    private TextView titleView;
    private TextView messageView;
    private Button cancelButton;
    private TextView messageTipView;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.alert_message_dialog, container);
    }

    @Override
    public void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.title);
        messageView = (TextView) view.findViewById(R.id.message);
        cancelButton = (Button) view.findViewById(R.id.cancel);
        positiveButton = (Button) view.findViewById(R.id.positive);
        messageTipView = (TextView) view.findViewById(R.id.message_tip);
    }

    @Override
    public void bindData() {
        if (title != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        if (message != null) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }

        if (cancelText != null) {
            cancelButton.setText(cancelText);
            // The listener may be null; bindData attaches nothing else, so a button is dismissed
            // only if its own listener calls dismiss.
            cancelButton.setOnClickListener(cancelListener);
            cancelButton.setVisibility(View.VISIBLE);
        }

        if (positiveText != null) {
            positiveButton.setText(positiveText);
            positiveButton.setOnClickListener(positiveListener);
            positiveButton.setVisibility(View.VISIBLE);
        }

        // When both buttons are shown, the positive button gets a left margin of the x80 dimension
        // so the two buttons do not touch; with one button no margin is added.
        if (cancelText != null && positiveText != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
            params.setMargins(getResources().getDimensionPixelSize(R.dimen.x80), 0, 0, 0);
        }

        // The view is checked for null as well as the text, so a layout without a message_tip view
        // is tolerated; the other views get no such check.
        if (messageTipView != null && messageTip != null) {
            messageTipView.setText(messageTip);
            messageTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All setters only store values; bindData reads them, so they must be called before the dialog
     * binds its data.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCancelButton(String cancelText, View.OnClickListener cancelListener) {
        this.cancelText = cancelText;
        this.cancelListener = cancelListener;
    }

    public void setPositiveButton(String positiveText, View.OnClickListener positiveListener) {
        this.positiveText = positiveText;
        this.positiveListener = positiveListener;
    }

    public void setMessageTip(String messageTip) {
        this.messageTip = messageTip;
    }

    /**
     * Shows the dialog under the fixed fragment tag "anything".
     */
    public void showDialog(FragmentManager manager) {
        super.show(manager, "anything");
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
