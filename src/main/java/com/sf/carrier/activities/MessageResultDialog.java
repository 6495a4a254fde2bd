/*
 * Shows a short-lived result dialog with a success or failure icon, a message and an optional tip,
 * then closes it after a delay. Each public show method stores its values in fields and ends in
 * showWithIconAndDuration, which shows the dialog and posts a delayed message. bindData copies
 * those fields into the views found by initViews. DismissHandler receives the delayed message,
 * dismisses the dialog if it still exists, then runs the stored callback.
 */
package com.sf.carrier.activities;

import android.app.FragmentManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.app.library.json.StringUtils;
import com.sf.app.library.logger.Logger2;
import com.sf.framework.dialog.ItspBaseDialog;
import com.sf.framework.domain.Action;
import com.sf.trtms.enterprise.R;

import java.lang.ref.WeakReference;

public class MessageResultDialog extends ItspBaseDialog {

    private ImageView iconView;
    private TextView resultText;
    private TextView tipText;
    /**
     * These values wait here until bindData puts them on screen. Tip and callback are never
     * cleared, so they carry over to later shows of the same instance.
     */
    private String message;
    private int iconRes;
    private String tip;
    private Handler dismissHandler;
    private Action callback;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.operation_result_dialog, container);
    }

    @Override
    public void initViews(View view) {
        iconView = (ImageView) view.findViewById(R.id.operation_result_icon);
        resultText = (TextView) view.findViewById(R.id.operation_result);
        tipText = (TextView) view.findViewById(R.id.operation_result_tip);
    }

    @Override
    public void bindData() {
        iconView.setImageResource(iconRes);
        resultText.setText(message);
        // The tip view is made visible only for non-blank text; otherwise it keeps the visibility
        // the layout gives it.
        if (StringUtils.isNotBlank(tip)) {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(tip);
        }
    }

    /**
     * The default auto-dismiss delay is 3000 ms.
     */
    private void showWithIcon(FragmentManager fragmentManager, int iconRes, String message) {
        showWithIconAndDuration(fragmentManager, iconRes, message, 3000L);
    }

    private void showWithIconAndDuration(FragmentManager fragmentManager, int iconRes, String message, long delayTimeMills) {
        this.iconRes = iconRes;
        this.message = message;
        // The tag is fixed, so every instance is shown under the same tag.
        super.show(fragmentManager, "anything");
        scheduleDismiss(delayTimeMills);
    }

    public void showSuccess(FragmentManager fragmentManager, String message) {
        showWithIcon(fragmentManager, R.drawable.success, message);
    }

    public void showFailure(FragmentManager fragmentManager, String message) {
        showWithIcon(fragmentManager, R.drawable.failure, message);
    }

    /**
     * The tip is stored before showing, so it is already in place for bindData.
     */
    public void showSuccessWithTip(FragmentManager fragmentManager, String message, String tip) {
        this.tip = tip;
        showSuccess(fragmentManager, message);
    }

    public void showFailureWithTip(FragmentManager fragmentManager, String message, String tip) {
        this.tip = tip;
        showFailure(fragmentManager, message);
    }

    public void showFailureWithCallback(FragmentManager fragmentManager, String message, Action callback) {
        this.callback = callback;
        showWithIcon(fragmentManager, R.drawable.failure, message);
    }

    public void showFailureWithDuration(FragmentManager fragmentManager, String message, long delayTimeMills) {
        showWithIconAndDuration(fragmentManager, R.drawable.failure, message, delayTimeMills);
    }

    /**
     * A new handler is created on each show, and a handler from an earlier show still fires its
     * own pending message. The Handler is tied to the calling thread's looper, so the dismiss and
     * the callback run on that thread.
     */
    private void scheduleDismiss(long timeDelay) {
        dismissHandler = new DismissHandler(this);
        Message m = new Message();
        dismissHandler.sendMessageDelayed(m, timeDelay);
    }

    private Action getCallback() {
        return callback;
    }

    public void setCallback(Action callback) {
        this.callback = callback;
    }

    /**
     * Holds the dialog weakly so a pending message does not keep a closed dialog in memory. If the
     * dialog has been collected, the message does nothing.
     */
    private static class DismissHandler extends Handler {

        WeakReference<MessageResultDialog> dialogRef;

        public DismissHandler(MessageResultDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                MessageResultDialog dialog = dialogRef.get();
                if (dialog != null) {
                    dialog.dismiss();
                    // The callback runs after dismiss, so the dialog is already closing when the
                    // callback acts.
                    Action callback = dialog.getCallback();
                    if (callback != null) {
                        callback.perform();
                    }
                }
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }
    }

}
