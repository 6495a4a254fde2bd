/*
 * Base scan screen for starting a task: supplies the dialog text, tip and title for scanning a
 * vehicle number, and accepts a scanned code only when StringValidator.isPasswordValid returns
 * true.
 */
package com.sf.framework.activities;

import com.sf.framework.activities.scan.BaseScanActivity;
import com.sf.itsp.util.StringValidator;
import com.sf.trtms.enterprise.R;

public abstract class TryStartTaskScanActivity extends BaseScanActivity {
    @Override
    protected String getDialogMessage() {
        return getString(R.string.SCAN_CORRECT_VEHICLE_SERIAL);
    }

    @Override
    protected int getTipResId() {
        return R.string.accept_task_bar_label;
    }

    @Override
    protected int getTitleResId() {
        return R.string.scan_vehicle_number;
    }

    @Override
    protected boolean isValidCode(String codeStr) {
        return StringValidator.isPasswordValid(codeStr);
    }
}
