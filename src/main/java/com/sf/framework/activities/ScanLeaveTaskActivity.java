/*
 * Handles the leave-task scan, which has two modes chosen by DriverTaskLocal.isFengChiTask on the
 * current task. In that mode a scan must pass isVinCode and is returned directly, while manual
 * entry is a number of up to 10 digits that gets the "SF" prefix before validation. In the other
 * mode every hook defers to ScanActivity.
 */
package com.sf.framework.activities;

import android.text.InputFilter;
import android.text.InputType;

import com.sf.framework.dialog.EditTextDialog;
import com.sf.framework.local.DriverTaskLocal;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.util.StringValidator;
import com.sf.trtms.enterprise.R;

public class ScanLeaveTaskActivity extends ScanActivity {

    /**
     * Shown in the input dialog and added to the typed digits before validating and returning.
     */
    private final String prefix = "SF";

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.leave_task_bar_label);
    }

    @Override
    protected String getTipText() {
        return DriverTaskLocal.isFengChiTask(driverTask) ? getString(R.string.scan_electronic_lock_number) : getString(R.string.scan_vehicle_serial);
    }

    @Override
    protected void submitInput(String text, EditTextDialog dialog) {
        if (DriverTaskLocal.isFengChiTask(driverTask)) {
            // With typed "1234567890", "SF1234567890" is what isSfNumber checks and what gets
            // returned.
            if (StringValidator.isSfNumber(prefix + text)) {
                returnResult(prefix + text, dialog);
            } else {
                showAlert(getString(R.string.please_input_electronic_lock_number));
            }
        } else {
            super.submitInput(text, dialog);
        }
    }

    @Override
    protected boolean validateScan(String result) {
        boolean validateFail = false;
        if (DriverTaskLocal.isFengChiTask(driverTask)) {
            // A passing code returns false, so the parent returns it to the caller with result
            // type 1 and no confirm dialog.
            if (StringValidator.isVinCode(result)) {
                validateFail = false;
            } else {
                ToastUtil.showLongToastRes(R.string.please_scan_electronic_lock_number);
                startCapture();
                validateFail = true;
            }
        } else {
            validateFail = super.validateScan(result);
        }
        return validateFail;
    }

    @Override
    protected String getDialogPrompt() {
        return DriverTaskLocal.isFengChiTask(driverTask) ? getString(R.string.please_input_electronic_lock_number_limit_10) : super.getDialogPrompt();
    }

    @Override
    protected String getDialogHint(EditTextDialog dialog) {
        // Configuring the dialog here depends on ScanActivity.onManualInput calling getDialogHint
        // while it builds the dialog.
        if (DriverTaskLocal.isFengChiTask(driverTask)) {
            configureInputDialog(dialog);
            return getString(R.string.electronic_lock_code);
        } else {
            return super.getDialogHint(dialog);
        }
    }

    private void configureInputDialog(EditTextDialog dialog) {
        dialog.setPrefix(prefix);
        dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Limits typing to 10 characters and the numeric keypad; the prefix is not part of the
        // typed text.
        dialog.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
    }
}
