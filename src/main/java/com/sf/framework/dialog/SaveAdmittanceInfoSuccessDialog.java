/*
 * Shows a frameless success message whose confirm button runs clickListener. By default that
 * listener dismisses the dialog; setConfirmClickListener can replace it.
 */
package com.sf.framework.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sf.trtms.enterprise.R;

public class SaveAdmittanceInfoSuccessDialog extends ItspBaseDialog {
    private Button confirmButton;

    @Override
    protected void setupStyle() {
        setStyle(STYLE_NO_FRAME, R.style.LogoHeadRadiusDialog);
    }

    /**
     * Default action. bindConfirmClick reads this field once, during initViews, so a replacement
     * must be set before the views are created to take effect.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {

        return inflater.inflate(R.layout.ui_dialog_save_admittance_success, container);
    }

    @Override
    public void initViews(View dialogView) {
        confirmButton = (Button) dialogView.findViewById(R.id.confirm_button);

        bindConfirmClick();
    }

    @Override
    public void bindData() {

    }

    private void bindConfirmClick() {
        confirmButton.setOnClickListener(clickListener);
    }

    /**
     * Returns this so the call can be chained with other setup before the dialog is shown.
     */
    public SaveAdmittanceInfoSuccessDialog setConfirmClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }
}
