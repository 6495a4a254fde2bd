/*
 * Screen for typing a vehicle number that returns the entered code to its caller as the
 * "VehicleNumber" extra with RESULT_OK, then closes.
 */
package com.sf.framework.activities;

import android.content.Intent;

import com.sf.trtms.enterprise.R;

public class TempVehicleNewInputActivity extends ManualInputActivity {

    @Override
    protected int getTitleRes() {
        return R.string.vehicle_number;
    }

    @Override
    protected void submitVehicleCode(String vehicleCode) {
        Intent intent = new Intent();
        intent.putExtra("VehicleNumber", vehicleCode);
        setResult(RESULT_OK, intent);
        finish();
    }

}
