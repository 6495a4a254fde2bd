/*
 * A task-starting screen for push-message details that never treats the user as the main driver.
 */
package com.sf.itsp.activities;

import com.sf.framework.fragment.task.TryStartingTaskActivity;
import com.sf.framework.local.DriverTaskLocal;

public class DriverTaskWithPushMessageDetailActivity extends
	TryStartingTaskActivity {

	@Override
	public boolean isMainDriver(DriverTaskLocal taskResult) {
		return false;
	}
	
}
