/*
 * Handles the start-task scan with the same two modes as the leave-task screen, chosen by
 * DriverTaskLocal.isFengChiTask on the current task. In that mode scans must pass isVinCode and
 * are returned directly, and typed numbers of up to 10 digits get the "SF" prefix. In the other
 * mode every hook defers to ScanActivity, which includes its vehicle-number confirm and submit
 * flow.
 */
package com.sf.framework.activities;

import android.text.InputFilter;
import android.text.InputType;

import com.sf.framework.dialog.EditTextDialog;
import com.sf.framework.local.DriverTaskLocal;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.util.StringValidator;
import com.sf.trtms.enterprise.R;

public class ScanStartTaskActivity extends ScanActivity{

    /**
     * The same prefix is shown in the dialog and joined to the input before it is checked.
     */
    private final String prefix = "SF";

    @Override
    protected String getTitleText() {
        return getString(R.string.start_task_bar_label);
    }

    @Override
    protected String getTipText() {
        return DriverTaskLocal.isFengChiTask(driverTask) ? getString(R.string.scan_electronic_lock_number) : getString(R.string.scan_vehicle_serial);
    }

    @Override
    protected void submitInput(String text, EditTextDialog dialog) {
        if (DriverTaskLocal.isFengChiTask(driverTask)) {
            // For example, typed "0012345678" is checked and returned as "SF0012345678".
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
            // Any result that passes isVinCode is returned as is; any other result shows a toast
            // and restarts the scanner.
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
        // Sets the prefix, numeric input and length limit as a side effect, because the parent
        // calls this while it builds the dialog.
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
        // The LengthFilter caps the typed digits at 10, which matches the prompt returned by
        // getDialogPrompt.
        dialog.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
    }

}
