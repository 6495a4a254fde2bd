/*
 * Scan screen for the swapped vehicle's plate number, built on ScanActivity with its own title,
 * tip, manual-entry dialog and scan check. Manual entry opens a text dialog; confirm validates the
 * input, hides the keyboard and returns the value as "result_string" with RESULT_OK, while cancel
 * resumes the screen. A scanned value that fails the numeric-code check shows a toast and restarts
 * capture. The protected hooks let subclasses change the dialog title, message, validation and
 * result handling.
 */
package com.sf.framework.activities;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sf.app.library.json.StringUtils;
import com.sf.framework.dialog.AlertMessageDialog;
import com.sf.framework.dialog.EditTextDialog;
import com.sf.framework.util.DialogUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.util.StringValidator;
import com.sf.trtms.enterprise.R;

public class SwapScanPlateNumberActivity extends ScanActivity {
    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.swap_vehicle);
    }

    @Override
    protected String getTipText() {
        return getResources().getString(R.string.scan_swapped_plate_number);
    }

    protected EditTextDialog inputDialog;

    @Override
    protected void onManualInput() {
        // The application context is used for building the dialogs.
        final Context context = getApplicationContext();
        final int titleResId = getDialogTitleResId();

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String plateNumber = validatePlateNumber(context, titleResId);
                // A null result means validation failed and an error dialog is up; the input
                // dialog stays open so the user can retry.
                if (plateNumber != null) {
                    hideKeyboard();
                    returnResult(plateNumber);
                }
            }
        };
        // initViews() supplies the dialog's message resource id rather than building any views.
        inputDialog = DialogUtil.createEditTextDialog(context, titleResId, initViews(), onClickListener);
        inputDialog.setCancelButton(context.getString(R.string.cancel_text), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pairs with the onPause call after the dialog is shown, so the scanner is paused
                // while the dialog is open; the confirm path finishes the activity instead.
                SwapScanPlateNumberActivity.this.onResume();
                inputDialog.dismiss();
            }
        });
        onDialogShown();
        inputDialog.showDialog(getFragmentManager());
        onPause();
    }

    protected int getDialogTitleResId() {
        return R.string.dialog_title;
    }

    /**
     * Empty hook, run just before the dialog is shown.
     */
    protected void onDialogShown() {
    }

    protected int initViews() {
        return R.string.swapped_plate_number_dialog_tip;
    }

    protected void hideKeyboard() {
        EditText input = inputDialog.getEditText();
        input.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    protected void returnResult(String plateNumber) {
        Intent data = new Intent();
        data.putExtra("result_string", plateNumber);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Returns the entered text when it passes StringValidator.isIdCardNumber; otherwise it shows
     * an error dialog and returns null.
     */
    protected String validatePlateNumber(Context context, int titleResId) {
        String plateNumber = inputDialog.getInputText();
        // 输入的是否合法的车牌号码
        plateNumber = StringUtils.isNotBlank(plateNumber) ? plateNumber : "0";
        if (!StringValidator.isIdCardNumber(plateNumber)) {
            int message = R.string.swapped_plate_number_input_error;
            final AlertMessageDialog dialog = DialogUtil.createAlertDialog(context, titleResId, message);
            dialog.setPositiveButton(getString(R.string.CONFIRM), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.showDialog(getFragmentManager());
            // Null tells the confirm handler to keep the dialog open.
            plateNumber = null;
        }
        return plateNumber;
    }

    @Override
    protected boolean validateScan(String result) {
        // Returns true after rejecting the value and restarting capture, and false when the value
        // passes the numeric-code check.
        if (!StringValidator.isNumericCode(result)) {
            ToastUtil.showLongToastRes(R.string.swapped_plate_number_scan_error);
            startCapture();
            return true;
        } else
            return false;
    }
}
