/*
 * Lets the user choose a swap reason: the view's current text goes to the reason-option Activity
 * under the same extra key that the chosen option comes back under, and the returned text then
 * replaces the view's text.
 */
package com.sf.carrier.adapters.launcher;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sf.framework.activities.AbnormalSwapVehicleReasonOptionActivity;
import com.sf.framework.activities.ProgressActivity;

public class ReasonLauncher extends ActivityLauncher {

	public ReasonLauncher(ProgressActivity activity, View view) {
		super(activity, view);
	}

	@Override
	protected void handleResult(Intent intent) {
		TextView textView = (TextView) view;
		String scanResult = intent
				.getStringExtra("abnormal_swap_vehicle_reason_option");
		textView.setText(scanResult);
	}

	@Override
	protected Class targetClass() {
		return AbnormalSwapVehicleReasonOptionActivity.class;
	}

	@Override
	protected void prepareIntent(Intent intent) {
		TextView textView = (TextView) view;
		intent.putExtra("abnormal_swap_vehicle_reason_option",
				textView.getText());
	}
}
