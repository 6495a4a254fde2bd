/*
 * Hands a customized task over to a new driver. The entered account becomes the driver and the
 * previous driver becomes copilot, then a fresh CustomizeHandOffActivity replaces any open one.
 */
package com.sf.framework.activities;

import android.content.Intent;
import android.os.Bundle;

import com.sf.framework.activities.customize.CustomizeHandOffActivity;
import com.sf.framework.util.ActivityStackManager;
import com.sf.itsp.domain.CustomizeTaskResult;

/**
 * 定制任务交接确认页面
 */
public class CustomTaskChangeShiftsActivity extends ChangeShiftsActivity {
	private CustomizeTaskResult customizeTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		customizeTask = (CustomizeTaskResult) getIntent().getSerializableExtra("customize_task");
	}

	@Override
	protected void navigateToReview() {
		if (customizeTask != null) {
			ActivityStackManager.getInstance().finishActivityOfClass(CustomizeHandOffActivity.class);
			Intent intent = new Intent(getApplicationContext(), CustomizeHandOffActivity.class);
			Bundle bundle = new Bundle();
			updateDriverTask();
			bundle.putSerializable("customize_task", customizeTask);
			intent.putExtras(bundle);
			finish();
			startActivity(intent);
		}
	}

	@Override
	protected void updateDriverTask() {
		// For example, userName A with B typed gives copilot A and userName B; customizeTask must
		// be non-null, which navigateToReview checks before calling.
		String newDriver = driverAccountView.getText().toString();
		customizeTask.setCopilot(customizeTask.getUserName());
		customizeTask.setUserName(newDriver);
	}

}
