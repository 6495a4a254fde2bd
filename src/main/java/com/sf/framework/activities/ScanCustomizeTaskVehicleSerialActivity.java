/*
 * Scans a vehicle serial for accepting a customize task and submits it through
 * TaskAcceptor.acceptCustomizeTask rather than the driver-task accept. The "customize_task" and
 * "copilot_employee_code" extras are passed through to both the manual-input screen and the accept
 * request. The ScanType request codes are also what ScanActivity.validateScan compares scanType
 * with.
 */
package com.sf.framework.activities;

import android.content.Intent;

import com.sf.framework.TransitApplication;
import com.sf.framework.request.TaskAcceptor;
import com.sf.itsp.domain.CustomizeTaskTemplateResult;
import com.sf.trtms.enterprise.R;

public class ScanCustomizeTaskVehicleSerialActivity extends ScanActivity {

    @Override
    protected void trackPage() {
        TransitApplication.getInstance().registerNamedActivity(this, "ScanCustomizeTaskVehicleSerialActivity");
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.accept_task_bar_label);
    }

    @Override
    protected String getTipText() {
        return getResources().getString(R.string.scan_vehicle_number);
    }

    @Override
    protected void onManualInput() {
        // Forwards the same two extras so CustomizeTaskManualInputActivity can accept the task
        // without a scan.
        Intent intent = new Intent(getApplicationContext(), CustomizeTaskManualInputActivity.class);
        intent.putExtra("copilot_employee_code", getIntent().getStringExtra("copilot_employee_code"));
        intent.putExtra("customize_task", getIntent().getSerializableExtra("customize_task"));
        startActivity(intent);
    }

    @Override
    protected void submitVehicleNumber(String vehicleNumber) {
        // Overrides the parent so that driverTask is neither read nor changed; the task comes from
        // the intent instead.
        TaskAcceptor taskAcceptor = new TaskAcceptor(getApplicationContext(), this, (CustomizeTaskTemplateResult) getIntent().getSerializableExtra("customize_task"),
                getIntent().getStringExtra("copilot_employee_code"), vehicleNumber, createRetryCallback());
        taskAcceptor.acceptCustomizeTask();
    }

    public enum ScanType {
        /**
         * ScanActivity.validateScan treats scanType 111 like an accept scan, which gives it the
         * confirm-then-submit flow.
         */
        CustomizeTaskVehicleSerial(111), CustomizeTaskSealNumber(222);
        public final int requestCode;

        private ScanType(int requestCode) {
            this.requestCode = requestCode;
        }
    }
}
