/*
 * Scan screen for the new vehicle's body number. Manual entry opens TempVehicleNewInputActivity
 * under request code 100, and its "VehicleNumber" result is forwarded as "result_string" with
 * RESULT_OK before this screen finishes. A scan that fails validation shows a confirm dialog, and
 * capture restarts only when the user confirms it.
 */
package com.sf.framework.activities;

import android.content.Intent;

import com.sf.framework.util.DialogUtil;
import com.sf.itsp.util.StringValidator;
import com.sf.trtms.enterprise.R;

/**
 * 换车扫描新车车身号码的界面
 *
 */
public class SwapScanVehicleNumberActivity extends ScanActivity {

    /**
     * A reference to this activity, used as the Intent's context in onManualInput.
     */
    private SwapScanVehicleNumberActivity self = this;

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.swap_vehicle);
    }

    @Override
    protected String getTipText() {
        return getResources().getString(R.string.scan_swapped_vehicle_number);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code must match the 100 used in onManualInput; a cancelled or empty result
        // leaves this screen open.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            returnVehicleNumber(data);
        }
    }

    private void returnVehicleNumber(Intent data) {
        Intent intent = new Intent();
        String result = data.getStringExtra("VehicleNumber");
        intent.putExtra("result_string", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onManualInput() {
        Intent i = new Intent(self, TempVehicleNewInputActivity.class);
        startActivityForResult(i, 100);

    }

    @Override
    protected boolean validateScan(String result) {
        if (!StringValidator.isVehicleNumberValid(result)) {
            DialogUtil.createSimpleConfirmDialog(getString(R.string.SCAN_CONFIRM_DIALOG_TITLE), getString(R.string.swapped_vehicle_number_scan_error),
                    new DialogUtil.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            startCapture();
                        }
                    }
            ).showDialog(getFragmentManager());
            // Returns true at once to mark the scan as rejected, while capture waits for the user
            // to confirm the dialog.
            return true;
        } else
            return false;

    }
}
