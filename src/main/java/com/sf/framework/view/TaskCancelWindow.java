/*
 * A popup that collects an address and a remark for cancelling a task. On tap it validates the
 * fields, then asks for confirmation in an alert dialog. The address is checked first, and only
 * when required, then the remark. The first blank field gets an error and focus. Only after the
 * dialog is confirmed is the window dismissed and the listener given the address and remark.
 * setAddressRequired switches both the address check and the visibility of the address row.
 */
package com.sf.framework.view;

import android.app.FragmentManager;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sf.app.library.json.StringUtils;
import com.sf.carrier.views.BasePopupWindow;
import com.sf.framework.util.DialogUtil;
import com.sf.trtms.enterprise.R;

public class TaskCancelWindow extends BasePopupWindow {

    private OnCancelConfirmListener confirmListener;
    private View addressLayout;
    /**
     * Defaults to true, so the address is validated unless setAddressRequired(false) is called.
     */
    private boolean addressRequired = true;

    public TaskCancelWindow(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager, R.layout.task_cancel_window);
    }

    @Override
    protected void initContentView(View view) {
        addressLayout = view.findViewById(R.id.ll_address);
        Button button = (Button) view.findViewById(R.id.positive_button);
        final EditText remarkView = (EditText) view.findViewById(R.id.remark_view);
        final EditText addressView = (EditText) view.findViewById(R.id.address_view);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = addressView.getText().toString();
                final String remark = remarkView.getText().toString();
                // With both fields blank, only the address error shows. When the address is not
                // required, a blank address passes and is still handed to the listener.
                if (addressRequired && StringUtils.isBlank(address)) {
                    showErrorAndFocus(context.getString(R.string.address_text_view_hint), addressView);
                } else if (StringUtils.isBlank(remark)) {
                    showErrorAndFocus(context.getString(R.string.plz_input_remark), remarkView);
                } else {
                    // Final copies let the anonymous dialog listener capture the values as they
                    // were when the tap happened.
                    final String curAddress = address;
                    DialogUtil.createAlertDialogWithCancel(context.getString(R.string.dialog_title),
                            context.getString(R.string.whether_apply_stop_task),
                            new DialogUtil.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // The window is dismissed before the listener runs, so the
                                    // listener sees it already closing.
                                    dismiss();
                                    if (confirmListener != null) {
                                        confirmListener.onConfirm(curAddress, remark);
                                    }
                                }
                            }
                    ).showDialog(getFragmentManager());
                }
            }
        });
    }

    /**
     * addressLayout is assigned in initContentView, so this must be called after that has run or
     * the field is still null.
     */
    public void setAddressRequired(boolean addressRequired) {
        this.addressRequired = addressRequired;
        addressLayout.setVisibility(addressRequired ? View.VISIBLE : View.GONE);
    }

    public void setOnCancelConfirmListener(OnCancelConfirmListener listener) {
        confirmListener = listener;
    }

    public interface OnCancelConfirmListener {
        void onConfirm(String address, String remark);
    }
}
