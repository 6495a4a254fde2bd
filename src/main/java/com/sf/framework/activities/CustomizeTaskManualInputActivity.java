/*
 * Manual vehicle-code entry for a customized task. The screen registers itself by class name with
 * TransitApplication on creation. On submit, the typed code, the customize_task template, the
 * copilot_employee_code extra and the input-clearing action go to
 * TaskAcceptor.acceptCustomizeTask.
 */
package com.sf.framework.activities;

import com.sf.framework.TransitApplication;
import com.sf.framework.request.TaskAcceptor;
import com.sf.itsp.domain.CustomizeTaskTemplateResult;

/**
 * 定制车辆押车号手工输入页面
 */
public class CustomizeTaskManualInputActivity extends ManualInputActivity {

    @Override
    protected void onCreateFinished() {
        TransitApplication.getInstance().registerNamedActivity(this, getClass().getName());
    }

    @Override
    protected void submitVehicleCode(String vehicleCode) {
        new TaskAcceptor(getApplicationContext(), this, (CustomizeTaskTemplateResult) getIntent()
                .getSerializableExtra("customize_task"), getIntent().getStringExtra("copilot_employee_code"),
                vehicleCode, clearInputAction()).acceptCustomizeTask();
    }
}
