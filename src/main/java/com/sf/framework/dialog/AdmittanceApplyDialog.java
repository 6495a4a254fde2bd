/*
 * Frameless dialog with a confirm button and a close icon. The close icon always dismisses the
 * dialog. The confirm button runs whatever dismissListener holds at the moment the views are
 * wired, and setConfirmListener can replace that listener beforehand.
 */
package com.sf.framework.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.sf.trtms.enterprise.R;

public class AdmittanceApplyDialog extends ItspBaseDialog {
    private Button confirmButton;
    private ImageView closeButton;

    /**
     * Default confirm action, which just dismisses; setConfirmListener overwrites this field, and
     * the button reads it only once, in bindClickListeners.
     */
    View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
             dismiss();
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle runs in onCreate so it is in place before the dialog window is built; it gives
        // a frameless window with the swapDialog theme.
        setStyle(STYLE_NO_FRAME, R.style.swapDialog);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_admittance_apply, container);

        return view;
    }

    @Override
    public void initViews(View view) {
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);

        bindClickListeners();
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The listener object is read here, not looked up on each click, so replacing
        // dismissListener later does not reach the button.
        confirmButton.setOnClickListener(dismissListener);
    }

    @Override
    public void bindData() {}

    /**
     * Call this before the views are initialised: once bindClickListeners has run, changing the
     * field no longer affects the confirm button. A custom listener replaces the default dismiss,
     * so it must call dismiss itself if the dialog should close.
     */
    public AdmittanceApplyDialog setConfirmListener(View.OnClickListener listener) {
        this.dismissListener = listener;

        return this;
    }
}
