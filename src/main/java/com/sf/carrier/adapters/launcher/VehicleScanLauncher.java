/*
 * Opens the vehicle number scan screen without extras and, when it returns, puts the string from
 * its result_string extra into the view, which must be a TextView for the cast to succeed.
 */
package com.sf.carrier.adapters.launcher;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sf.framework.activities.ProgressActivity;
import com.sf.framework.activities.SwapScanVehicleNumberActivity;

public class VehicleScanLauncher extends ActivityLauncher {

	public VehicleScanLauncher(ProgressActivity activity, View view) {
		super(activity, view);
	}

	@Override
	protected void handleResult(Intent intent) {
		TextView textView = (TextView) view;
		String scanResult = intent.getStringExtra("result_string");
		textView.setText(scanResult);
	}

	@Override
	protected Class targetClass() {
		return SwapScanVehicleNumberActivity.class;
	}

	@Override
	protected void prepareIntent(Intent intent) {

	}
}
