package com.sf.framework.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sf.app.library.json.StringUtils;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.framework.domain.Action;
import com.sf.framework.local.DriverTaskLocal;
import com.sf.framework.request.TaskAcceptor;
import com.sf.framework.util.ToastUtil;
import com.sf.trtms.enterprise.R;

/**
 * A vehicle code typed by hand instead of scanned. Opened from the accept scan with the extra
 * driver_task_local, it accepts that task with the typed code; subclasses submit the code their own way.
 */
public class ManualInputActivity extends NavigationActivity {
    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        codeInput = (EditText) findViewById(R.id.vehicle_code_input);
        findViewById(R.id.submit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String vehicleCode = codeInput.getText().toString().trim().toUpperCase();
                if (StringUtils.isBlank(vehicleCode)) {
                    ToastUtil.showLongToastRes(R.string.vehicle_number_null);
                    return;
                }
                submitVehicleCode(vehicleCode);
            }
        });
        onCreateFinished();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.manual_input_layout;
    }

    @Override
    protected int getTitleRes() {
        return R.string.accept_task_bar_label;
    }

    /**
     * Runs at the end of onCreate.
     */
    protected void onCreateFinished() {
    }

    protected void submitVehicleCode(String vehicleCode) {
        DriverTaskLocal driverTask = (DriverTaskLocal) getIntent().getSerializableExtra("driver_task_local");
        driverTask.setVehicleNumber(vehicleCode);
        new TaskAcceptor(getApplicationContext(), this, driverTask, vehicleCode, clearInputAction()).acceptDriverTask();
    }

    /**
     * Run after a refused accept: empties the field for another code.
     */
    protected Action clearInputAction() {
        return new Action() {
            @Override
            public void perform() {
                codeInput.setText("");
            }
        };
    }
}
