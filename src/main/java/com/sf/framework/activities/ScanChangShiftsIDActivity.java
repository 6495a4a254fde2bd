/*
 * Scans or types a numeric shift ID and returns it to the caller as "result_string". A scanned
 * code is returned only when StringValidator.isNumericCode accepts it; otherwise a dialog restarts
 * capture. Manual entry uses its own dialog that needs 6 to 15 digits, and it replaces the
 * parent's path for accept tasks.
 */
package com.sf.framework.activities;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.sf.app.library.json.StringUtils;
import com.sf.framework.dialog.AlertMessageDialog;
import com.sf.framework.dialog.EditTextDialog;
import com.sf.framework.util.DialogUtil;
import com.sf.itsp.util.StringValidator;
import com.sf.trtms.enterprise.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScanChangShiftsIDActivity extends ScanActivity{

    private EditTextDialog inputDialog;

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.change_shifts_text);
    }

    @Override
    protected String getTipText() {
        return getResources().getString(R.string.scan_shifts_number);
    }

    @Override
    protected void onManualInput() {
        final Context context = getApplicationContext();
        // The dialog is kept in a field so the click listener can read its input after the user
        // confirms.
        inputDialog = DialogUtil.createEditTextDialog(context, R.string.dialog_title, R.string.change_shifts_input_dialog_tips, new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputDialog.getInputText();
                if (!StringUtils.isNotBlank(text)) {
                    // Blank input becomes "0", which has only one digit, so it fails the regex
                    // below and shows the error alert instead of returning nothing.
                    text="0";
                }
                // The whole string must be 6 to 15 digits: "123456" is returned, while "12345" or
                // "12a456" shows shifts_number_error.
                final String regex = "^[0-9]{6,15}$";
                Pattern patten = Pattern.compile(regex);
                Matcher matcher = patten.matcher(text);
                if (matcher.find()) {
                    Intent intent = new Intent();
                    intent.putExtra("result_string", text);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    final AlertMessageDialog dialog = DialogUtil.createAlertDialog(context, R.string.dialog_title, R.string.shifts_number_error);
                    dialog.setPositiveButton(getString(R.string.CONFIRM), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.showDialog(getFragmentManager());
                }
            }
        });
        inputDialog.showDialog(getFragmentManager());

    }

    @Override
    protected boolean validateScan(String result) {
        boolean validateFail = false;
        if(!StringValidator.isNumericCode(result)){
            validateFail=true;
             // Restarting capture only on confirm lets the user scan again after dismissing the
             // dialog.
             DialogUtil.createSimpleConfirmDialog(getString(R.string.SCAN_CONFIRM_DIALOG_TITLE), getString(R.string.input_correct_username), new DialogUtil.OnConfirmListener() {
                 @Override
                 public void onConfirm() {
                     startCapture();
                 }
             }).showDialog(getFragmentManager());
            }
        return validateFail;
    }
}
