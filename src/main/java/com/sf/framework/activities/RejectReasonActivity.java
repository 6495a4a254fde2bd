/*
 * Shows why a vehicle booking approval was rejected, using the vehicle code and reject message
 * from the VehicleBookResult passed in the launching intent.
 */
package com.sf.framework.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.sf.carrier.activities.NavigateActivity;
import com.sf.itsp.domain.VehicleBookResult;
import com.sf.trtms.enterprise.R;

/**
 * 审批驳回界面
 *
 */

public class RejectReasonActivity extends NavigateActivity {

    private TextView carPlateView;
    private TextView rejectReasonView;

    private VehicleBookResult bookResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be read first, because initViews fills the views from it.
        readIntent();
        initViews();
    }

    private void readIntent() {
        // The caller must supply a VehicleBookResult under "approval_reject_reason". initViews
        // reads from it directly.
        bookResult = (VehicleBookResult) getIntent().getSerializableExtra("approval_reject_reason");
    }

    private void initViews() {
        carPlateView = (TextView) findViewById(R.id.carPlate);
        rejectReasonView = (TextView) findViewById(R.id.reject_reason_view);
        // The vehicle code goes into the car plate view and the reject message into the reason
        // view.
        carPlateView.setText(bookResult.getVehicleCode());
        rejectReasonView.setText(bookResult.getRejectMsg());
    }

    @Override
    protected int getTitleRes() {
        return R.string.reject_reason;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_reject_reason;
    }

    @Override
    protected int getNavigateBarId() {
        // Tells the parent class which view in activity_reject_reason is the navigation bar.
        return R.id.navigation_bar;
    }
}
