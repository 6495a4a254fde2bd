/*
 * Shows a confirmation dialog with a label, a value and cancel/confirm buttons. The text setters
 * only store strings, and bindData copies them into the views that initViews looked up, so text
 * set after binding appears only if bindData runs again. Either button dismisses the dialog, and
 * only the confirm button also forwards the click to the optional positive listener.
 */
package com.sf.carrier.views;

import android.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sf.framework.dialog.ItspBaseDialog;
import com.sf.trtms.enterprise.R;

/**
 * 确认弹窗，显示标签和值
 */
public class ExternallyConfirmDialog extends ItspBaseDialog {

    private TextView labelView;
    private TextView valueView;
    private View.OnClickListener positiveListener;
    private String labelText;
    private String valueText;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.externally_confirm_dialog, container);
    }

    @Override
    public void initViews(View view) {
        labelView = (TextView) view.findViewById(R.id.label_view);
        valueView = (TextView) view.findViewById(R.id.value_view);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, and the listener receives the
                // confirm button as its view; with no listener set, confirm behaves like cancel.
                dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void bindData() {
        labelView.setText(labelText);
        valueView.setText(valueText);
    }

    public void setPositiveListener(View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
    }

    /**
     * Delegates to the base show with a fixed tag, so every dialog shown through this overload is
     * registered under the same tag.
     */
    public void show(final FragmentManager fm) {
        show(fm, "anything");
    }

}
