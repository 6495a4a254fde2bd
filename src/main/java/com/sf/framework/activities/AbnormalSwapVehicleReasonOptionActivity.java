/*
 * Lets the user pick one of two swap reasons and returns the chosen reason text to the caller. The
 * same extra key carries the current choice in and the new choice out. The values passed are the
 * displayed resource strings themselves, so the caller and this screen must compare against the
 * same string resources.
 */
package com.sf.framework.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.sf.carrier.activities.NavigationActivity;
import com.sf.trtms.enterprise.R;

public class AbnormalSwapVehicleReasonOptionActivity extends NavigationActivity {

	private RelativeLayout trafficAccidentContainer;
	private RelativeLayout vehicleFailureContainer;
	private String selectedReason;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		setupListeners();
		preselectReason();
	}
	
	@Override
	protected int getTitleRes() {
		return R.string.abnormal_swap_vehicle_reason_title;
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_abnormal_swap_vehicle_reason_type;
	}

	private void findViews() {
		trafficAccidentContainer = (RelativeLayout) findViewById(R.id.traffic_accident_container);
		vehicleFailureContainer = (RelativeLayout) findViewById(R.id.vehicle_failure_container);
	}
	
	private void preselectReason() {
		// A missing extra, or a value matching neither resource text, leaves both options
		// unselected.
		selectedReason = getIntent().getStringExtra("abnormal_swap_vehicle_reason_option");
		if(getString(R.string.traffic_accident_text).equals(selectedReason)){
			trafficAccidentContainer.setSelected(true);
			vehicleFailureContainer.setSelected(false);
		} else if (getString(R.string.vehicle_failure_text).equals(selectedReason)) {
			trafficAccidentContainer.setSelected(false);
			vehicleFailureContainer.setSelected(true);
		} else {
			trafficAccidentContainer.setSelected(false);
			vehicleFailureContainer.setSelected(false);
		}
	}
	
	private void setupListeners() {
		trafficAccidentContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnResult(getString(R.string.traffic_accident_text));
			}
		});
		vehicleFailureContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnResult(getString(R.string.vehicle_failure_text));
			}
		});
	}
	
	private void returnResult(String optionChosen) {
		Intent data = new Intent();
		data.putExtra("abnormal_swap_vehicle_reason_option", optionChosen);
		// Tapping either option returns at once; leaving with back instead ends the screen with
		// RESULT_CANCELED and no data.
		setResult(RESULT_OK, data);
		finish();
	}
}
