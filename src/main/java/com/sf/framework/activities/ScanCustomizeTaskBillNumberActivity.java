/*
 * Scans a customize-task bill number, or takes it by hand, and returns it as "result_string".
 * Scanned codes follow the parent's validation. Manual entry replaces the parent's dialog with one
 * that accepts only input exactly 12 characters long.
 */
package com.sf.framework.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.sf.framework.dialog.AlertMessageDialog;
import com.sf.framework.dialog.EditTextDialog;
import com.sf.framework.util.DialogUtil;
import com.sf.trtms.enterprise.R;

public class ScanCustomizeTaskBillNumberActivity extends ScanActivity {

    private EditTextDialog inputDialog;

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.start_task_bar_label);
    }

    @Override
    protected String getTipText() {
        return getResources().getString(R.string.scan_customize_task_bill_number);
    }

    @Override
    protected void onManualInput() {
        inputDialog = DialogUtil.createEditTextDialog(getApplicationContext(), R.string.dialog_title, R.string.pls_input_bill_number, new OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputString = inputDialog.getInputText();
                // Any length other than 12 shows bill_number_error and keeps the input dialog
                // open. Spaces count too, so "12345678901" (11) is rejected and "123456789012" is
                // returned.
                if (inputString.length() > 12 || inputString.length() < 12) {
                    final AlertMessageDialog dialog = DialogUtil.createAlertDialog(getApplicationContext(), R.string.dialog_title, R.string.bill_number_error);
                    dialog.setPositiveButton(getString(R.string.CONFIRM), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.showDialog(getFragmentManager());
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("result_string", inputString);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        inputDialog.showDialog(getFragmentManager());
    }
}
