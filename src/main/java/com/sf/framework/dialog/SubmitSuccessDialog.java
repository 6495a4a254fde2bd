/*
 * Shows a frameless success message whose confirm button runs clickListener, which dismisses the
 * dialog by default.
 */
package com.sf.framework.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sf.trtms.enterprise.R;

public class SubmitSuccessDialog extends ItspBaseDialog {
    private Button confirmButton;

    /**
     * This listener is attached in bindData. setClickListener takes effect only if it is called
     * before then; later calls change the field but not the button.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    @Override
    protected void setupStyle() {
        setStyle(STYLE_NO_FRAME, R.style.LogoHeadRadiusDialog);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {

        return inflater.inflate(R.layout.dialog_submit_success, container);
    }

    @Override
    public void initViews(View dialogView) {

        confirmButton = (Button) dialogView.findViewById(R.id.confirm_button);
    }

    @Override
    public void bindData() {
        confirmButton.setOnClickListener(clickListener);
    }

    /**
     * Returns this so setup can be chained. Passing null leaves the confirm button with no action.
     */
    public SubmitSuccessDialog setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }
}
