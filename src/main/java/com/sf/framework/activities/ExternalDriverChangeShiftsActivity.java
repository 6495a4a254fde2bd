/*
 * Handles a shift change to an external driver. The form asks for the new driver's mobile number
 * instead of an employee account and skips the mileage check. The number is sent as the new
 * employee code with isSf set to 0.
 */
package com.sf.framework.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;

import com.sf.base.RoutingReviewActivity;
import com.sf.base.TaskOperationActivity;
import com.sf.framework.util.ActivityStackManager;
import com.sf.framework.util.ToastUtil;
import com.sf.trtms.enterprise.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExternalDriverChangeShiftsActivity extends ChangeShiftsActivity {
	@Override
	protected void inflateShiftForm() {
		View view = ((ViewStub) findViewById(R.id.vs_dynamic_external)).inflate();
		driverAccountView = (EditText) view.findViewById(R.id.change_shift_driver_account);
	}

	@Override
	protected boolean hasMileageError() {
		return false;
	}

	@Override
	protected boolean hasAccountError() {
		String mobile = driverAccountView.getText().toString();
		// Accepts exactly eleven digits: a 1, then 3, 4, 5, 7 or 8, then nine more digits.
		// Anything else shows a toast and counts as an error.
		Pattern p = Pattern.compile("^1[34578]\\d{9}$");
		Matcher m = p.matcher(mobile); 
		if(!m.find()) {
			ToastUtil.showLongToast(getString(R.string.shifts_phonenumber_error)); 
			return true;
		}
		
		return false;
	}

	@Override
	protected void showDriverAccount() {
		driverAccountView.setText("");
	}

	@Override
	protected void fillShiftsData(String newEmployeeCode,
			String oldEmployeeCode,
			String mobile) {
		// The employee code arguments are ignored; the mobile number is stored as the new employee
		// code and isSf is set to 0.
		shifts.setNewEmpCode(mobile);
		shifts.setIsSf(0);
	}

	@Override
	protected void navigateToReview() {
		// Does nothing when there is no driver task. Otherwise it closes any open
		// TaskOperationActivity and updates the task before putting it into the review intent.
		if(null != driverTask) {
			ActivityStackManager.getInstance().finishActivityOfClass(TaskOperationActivity.class);
			Intent intent = new Intent(getApplicationContext(), RoutingReviewActivity.class);
			updateDriverTask();
			intent.putExtra("driver_task_local", driverTask);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	protected void updateDriverTask() {
		super.updateDriverTask();
	}
}
