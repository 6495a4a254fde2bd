/*
 * Scans a vehicle code and checks it with the server, asks the user to confirm it, and then builds
 * and starts a running task from the template in the "customize_task" intent extra.
 * handleScanResult drives the flow, startTask saves the task and its start log, and handOff opens
 * the hand-off screen. Every failure or cancel path calls initCaptureFragment so scanning can
 * resume. The template and the copilot employee code are read from this activity's own intent each
 * time they are needed.
 */
package com.sf.framework.activities;

import android.content.Intent;

import com.network.http.ApiResponse;
import com.sf.app.library.json.StringUtils;
import com.sf.carrier.activities.MessageResultDialog;
import com.sf.framework.TransitApplication;
import com.sf.framework.activities.customize.CustomizeHandOffActivity;
import com.sf.framework.domain.Action;
import com.sf.framework.request.CustomizeVehicleCheckRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SaveTaskAndStartLogRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.DialogUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.util.VehicleCodeHistory;
import com.sf.itsp.domain.CustomizeTaskResult;
import com.sf.itsp.domain.CustomizeTaskTemplateResult;
import com.sf.itsp.domain.LocationInfo;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.trtms.enterprise.R;

public class CustomizeTryStartScanActivity extends TryStartTaskScanActivity {
	@Override
	protected void onManualInput() {
		Intent intent = new Intent(getApplicationContext(),
				CustomizeTaskManualInputActivity.class);
		intent.putExtra("copilot_employee_code",
				getIntent().getStringExtra("copilot_employee_code"));
		intent.putExtra("customize_task",
				getIntent().getSerializableExtra(
						"customize_task"));
		startActivity(intent);
	}

	@Override
	protected void onCodeAccepted(String code) {
		handleScanResult(code);
	}

	/**
	 * After a passed check, a null template ends the flow with nothing shown. Otherwise the user
	 * confirms the code, inserted into the dialog text with String.format, before the task starts
	 * and the code is added to the vehicle code history; cancelling restarts capture.
	 */
	private void handleScanResult(final String code) {
		new CustomizeVehicleCheckRequest(getApplicationContext())
				.setVehicleCode(code)
				.withLoading(getString(R.string.verifying), this).setSuccessListener(new SuccessCallback() {
					@Override
					public void onSuccess(ApiResponse response) {
						final CustomizeTaskTemplateResult result = CustomizeTryStartScanActivity.this.onScanFail();
						if (result != null) {
							DialogUtil.createAlertDialogWithCancelAndCallback(getString(R.string.SCAN_CONFIRM_DIALOG_TITLE),
											String.format(
													getString(R.string.SCAN_CONFIRM_DIALOG_TEXT),
													code),
											new DialogUtil.OnConfirmListener() {
												@Override
												public void onConfirm() {
													startTask(code, result);
													VehicleCodeHistory.addVehicleCode(
																	getApplicationContext(),
																	code);
												}
											}, new DialogUtil.OnConfirmListener() {
												@Override
												public void onConfirm() {
													CustomizeTryStartScanActivity.this.initCaptureFragment();
												}
											}).showDialog(CustomizeTryStartScanActivity.this.getFragmentManager());
						}
					}
				}).setNetworkErrorListener(new NetworkErrorCallback() {
					@Override
					public void onNetworkError(String statusCode, String errorMessage) {
						ToastUtil.showLongToast(getString(R.string.net_exception_plz_check));
						CustomizeTryStartScanActivity.this.initCaptureFragment();
					}
				}).setErrorListener(new FailureCallback() {
					@Override
					public void onFailure(String errorCode, String errorMessage) {
						// Server rejections show the server's message and restart capture from the
						// dialog's callback.
						new MessageResultDialog().showFailureWithCallback(
								getFragmentManager(), errorMessage,
								new Action() {
									@Override
									public void perform() {
										CustomizeTryStartScanActivity.this.initCaptureFragment();
									}
								});
					}
				}).execute();
	}

	/**
	 * Builds a running task from the template for this vehicle, sets the copilot from the intent
	 * extra, and uploads it with the current location.
	 */
	private void startTask(final String vehicleCode,
			final CustomizeTaskTemplateResult result) {
		final CustomizeTaskResult task = CustomizeTaskResult
				.buildFromTemplateAndMakeItRunning(result, vehicleCode);
		task.setCopilot(showConfirmDialog());
		// The copilot flag is 1 when the copilot code is not blank and 0 otherwise, so a null or
		// whitespace-only extra counts as no copilot.
		task.setIsCopilot(StringUtils.isNotBlank(showConfirmDialog()) ? 1 : 0);
		task.setVehicleCode(vehicleCode);
		// The location is read once here and reused for the local status update on success.
		final LocationInfo location = TransitApplication.getInstance()
				.getLocationInfo();
		new SaveTaskAndStartLogRequest(TransitApplication.getInstance()
				.getApplicationContext())
				.prepare(task,
						TransitApplication.getInstance().getLocationInfo())
				.withLoading(getString(R.string.init_task_upload_log), this)
				.setSuccessListener(new SuccessCallback() {
					@Override
					public void onSuccess(ApiResponse response) {
						// Hands off first and then updates the local task status. If the local
						// update returns false the user only sees a retry toast, since the server
						// has already accepted the task.
						handOff(task);
						TransitApplication.getInstance()
								.finishNamedActivities();
						if (!DatabaseHelper.getInstance()
								.updateCustomizeTaskStatus(task, location,
										vehicleCode)) {
							ToastUtil
									.showLongToast(getString(R.string.init_task_fail_retry));
						}
					}
				}).setErrorListener(new FailureCallback() {
					@Override
					public void onFailure(String errorCode, String errorMessage) {
						ToastUtil.showLongToast(errorMessage);
						CustomizeTryStartScanActivity.this.initCaptureFragment();
					}
				}).setNetworkErrorListener(new NetworkErrorCallback() {
					@Override
					public void onNetworkError(String statusCode, String errorMessage) {
						ToastUtil.showLongToast(getString(R.string.init_task_fail));
						CustomizeTryStartScanActivity.this.initCaptureFragment();
					}
				}).execute();
	}

	private void handOff(CustomizeTaskResult task) {
		Intent intent = new Intent(TransitApplication.getInstance(),
				CustomizeHandOffActivity.class);
		intent.putExtra("customize_task", task);
		startActivity(intent);
		TransitApplication.getInstance().finishNamedActivities();
	}

	/**
	 * Returns the copilot employee code extra, which may be null.
	 */
	private String showConfirmDialog() {
		return getIntent().getStringExtra("copilot_employee_code");
	}

	/**
	 * Returns the template extra, or null when the intent carries none.
	 */
	private CustomizeTaskTemplateResult onScanFail() {
		return (CustomizeTaskTemplateResult) getIntent().getSerializableExtra(
				"customize_task");
	}
}
