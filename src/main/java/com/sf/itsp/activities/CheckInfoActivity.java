/*
 * Screen for the vehicle check data, with a start button that opens StartCheckVehicleActivity for
 * a result under request code 123. It forwards check_type, vehicle_code and vehicle_type from its
 * own launch intent, plus an empty relative_id. An OK result for that code shows an upload-success
 * toast and closes this screen. Its title and layout come from the NavigationActivity hooks.
 */
package com.sf.itsp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sf.carrier.activities.NavigationActivity;
import com.sf.framework.util.ToastUtil;
import com.sf.trtms.enterprise.R;

/**
 * 三检上传的数据
 */
public class CheckInfoActivity extends NavigationActivity {
    
    private Button startCheckButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStartButton();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the code and RESULT_OK must match; a cancel or any other request code leaves the
        // screen open.
        if (resultCode == Activity.RESULT_OK && requestCode == 123) {
            ToastUtil.showLongToast("三检数据上传成功");
            this.finish();
        }
    }
    
    private void setupStartButton() {
        startCheckButton = (Button)findViewById(R.id.start_check_button);
        startCheckButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CheckInfoActivity.this.getApplicationContext(), StartCheckVehicleActivity.class);
                intent.putExtra("check_type", CheckInfoActivity.this.getIntent().getStringExtra("check_type"));
                intent.putExtra("vehicle_code", CheckInfoActivity.this.getIntent().getStringExtra("vehicle_code"));
                // This entry point always sends an empty relative id.
                intent.putExtra("relative_id", "");
                intent.putExtra("vehicle_type", CheckInfoActivity.this.getIntent().getStringExtra("vehicle_type"));
                startActivityForResult(intent, 123);
            }
        });
    }

    @Override
    protected int getTitleRes() {
        return R.string.vehicle_check_items;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.upload_check_info_layout;
    }
}
