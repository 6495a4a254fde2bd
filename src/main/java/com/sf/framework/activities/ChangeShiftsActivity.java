/*
 * Records a change of driver. The form takes the new account, typed or scanned, plus the odometer
 * readings, validates them, asks for confirmation and sends a ChangeShifts save request. The
 * shifts and driverTask objects come from the intent, or are fresh instances, and are filled in
 * place before submit. On success the shift is stored locally as uploaded; after the success
 * dialog the local task gets the new main driver and the review screen opens. On failure the local
 * record is updated by its serial and a failure dialog is shown. Subclasses can override the
 * protected steps.
 */
package com.sf.framework.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.network.http.ApiResponse;
import com.sf.app.library.domain.UploadStatus;
import com.sf.app.library.json.StringUtils;
import com.sf.app.library.logger.Logger2;
import com.sf.base.RoutingReviewActivity;
import com.sf.base.SfTaskOperationActivity;
import com.sf.carrier.activities.MessageResultDialog;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.framework.domain.Action;
import com.sf.framework.request.ChangeShiftsSaveRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.domain.ChangeShifts;
import com.sf.framework.local.DriverTaskLocal;
import com.sf.framework.util.ActivityStackManager;
import com.sf.framework.util.DialogUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.itsp.util.NumberUtil;
import com.sf.trtms.enterprise.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 换班基类，如果针对不同的需求需要换班的处理与本基类不同。请从本基类继承再覆盖部分函数
 *
 */
public class ChangeShiftsActivity extends NavigationActivity {
	private final static String TAG = ChangeShiftsActivity.class.getSimpleName();
	protected ChangeShifts shifts;
	protected TextView driverAccountView;
    protected DriverTaskLocal driverTask;
	private EditText originMileEdit;
	private EditText acceptantMileEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// loadArguments runs first so shifts is never null. inflateShiftForm inflates the
		// stub and finds the views that setupConfirmButton and showDriverAccount use.
		loadArguments();

		inflateShiftForm();

		// listener button
		setupConfirmButton();

		showDriverAccount();
	}

	/**
	 * Shows the employee code held in shifts. That is the intent's value at first and the scanned
	 * value after a successful scan.
	 */
	protected void showDriverAccount() {
		driverAccountView.setText(shifts.getNewEmpCode());
	}

	private void setupConfirmButton() {
		Button confirmBtn = (Button) findViewById(R.id.confirm_button);
		confirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String loginAccountId = AppPreferences
						.getLoginAccountId(getApplicationContext());
				// Stops a handover to the logged-in account itself. The comparison is exact, so
				// only an identical string is rejected.
				if(loginAccountId.equals(driverAccountView.getText().toString())){
					ToastUtil.showLongToast(getString(R.string.changeshift_error));
				}else{
					confirmShifts();
				}
			}
		});
	}

	protected void confirmShifts() {
		// The account is checked before the mileage, and && short-circuits, so at most one error
		// toast appears per tap.
		if (!hasAccountError() && !hasMileageError()) {

			String title = getResources().getString(R.string.dialog_title);
			final String driverAccount = driverAccountView.getText().toString();
			String content = String.format(getResources().getString(R.string.shifts_tips1), driverAccount);

			// add driver confirm dialog
			DialogUtil.showAlertDialog(title, content, this, new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The null checks cover layouts inflated without these EditTexts.
					String originMile = null, acceptMile = null;
					if (originMileEdit != null) {
						originMile = originMileEdit.getText().toString();
					}
					if (acceptantMileEdit != null) {
						acceptMile = acceptantMileEdit.getText().toString();
					}
					// 填充换班对象数据
					fillShiftsData(originMile, acceptMile, driverAccount);
					submitShifts(shifts);
				}
			});

		}
	}

	/**
	 * Each reading is parsed with 0 as the fallback; the acceptant reading may be blank, because
	 * hasMileageError allows that. isSf is set to 1 on every call.
	 */
	protected void fillShiftsData(String originMile, String acceptantMile,String newEmpcode) {
		shifts.setChangeMiles(NumberUtil.parseIntOrDefault(originMile, 0));
		shifts.setChangeMilesNew(NumberUtil.parseIntOrDefault(acceptantMile, 0));
		shifts.setNewEmpCode(newEmpcode);
		shifts.setIsSf(1);
	}

	/**
	 * Returns true after showing a toast for the first problem found. The account must be 6 to 15
	 * ASCII digits: "123456" passes, while "12345" and "12a456" fail. The pattern is anchored with
	 * ^ and $, so find acts as a full match.
	 */
	protected boolean hasAccountError() {
		boolean error = true;
		String driverAccount = driverAccountView.getText().toString();
		if (TextUtils.isEmpty(driverAccount)) {
			ToastUtil.showLongToast(getString(R.string.input_shifts_number));
		} else {
			Pattern pattern = Pattern.compile("^[0-9]{6,15}$");
			Matcher macher = pattern.matcher(driverAccount);
			if (!macher.find()) {
				ToastUtil.showLongToast(getString(R.string.shifts_number_error));
			}
			else {
				error = false;
			}
		}
		return error;
	}

	/**
	 * The origin reading is required and must be digits only; the acceptant reading is optional,
	 * but if present it must also be digits. Focus moves to the field that failed. Example: origin
	 * "1200" with an empty acceptant reading passes, while origin "12.5" fails.
	 */
	protected boolean hasMileageError() {
		boolean error = true;
		String originMileStr = originMileEdit.getText().toString();
		if (TextUtils.isEmpty(originMileStr)) {
			ToastUtil.showLongToast(getString(R.string.please_input_current_vehicle_miles));
			originMileEdit.requestFocusFromTouch();
		}
		else {
			Pattern pattern = Pattern.compile("^\\d+$");
			Matcher originMileMacher = pattern.matcher(originMileStr);
			if (!originMileMacher.find()){
				ToastUtil.showLongToast(getString(R.string.current_vehicle_miles_error));
				originMileEdit.requestFocusFromTouch();
			}
			else {
				String acceptantMileStr = acceptantMileEdit.getText().toString();
				// The acceptant reading is tested with isNotBlank, so a whitespace-only value
				// counts as blank and passes. A whitespace-only origin reading is not empty and
				// fails the digit pattern instead.
				if (StringUtils.isNotBlank(acceptantMileStr)) {
					Matcher acceptantMileMacher = pattern.matcher(acceptantMileStr);
					if (!acceptantMileMacher.find()) {
						ToastUtil.showLongToast(getString(R.string.change_shifts_vehicle_miles_error));
						acceptantMileEdit.requestFocusFromTouch();
					}
					else {
						error = false;
					}
				}
				else {
					error = false;
				}
			}
		}
		return error;
	}

	/**
	 * 扫描接单人资号
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The request code is not checked; the scan button's request 0 is the only one this class
		// starts. A result other than OK only logs, and the shown account stays unchanged.
		if (resultCode != RESULT_OK) {
			// just cancel
			Logger2.info(TAG, getString(R.string.cancel_scan_to_change_shift));
			return;
		}

		Bundle resultData = intent.getExtras();
		int scanResultType = resultData.getInt("result_type");
		// A result_type of 2 is handled as a failed scan. Otherwise the scanned string becomes the
		// new employee code and is shown.
		if (scanResultType == 2){
			ToastUtil.showLongToast(getString(R.string.scan_fail));
			Logger2.info(TAG, getString(R.string.scan_fail));
		}
		else {
			String newDriverAccount = resultData.getString("result_string");
			shifts.setNewEmpCode(newDriverAccount);
			showDriverAccount();
		}
	}

	@Override
	protected int getTitleRes() {
		return R.string.change_shifts_text;
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_change_shift;
	}

	/**
	 * Overridable, but any override has to assign driverAccountView, which showDriverAccount, the
	 * validators and the success path all read.
	 */
	protected void inflateShiftForm() {
		ViewStub vs_dynamic_internal = (ViewStub)findViewById(R.id.vs_dynamic_internal);
		View view = vs_dynamic_internal.inflate();
		driverAccountView = (TextView) view.findViewById(R.id.change_shift_driver_account);
		originMileEdit = (EditText) view.findViewById(R.id.et_origin_mile);
		acceptantMileEdit = (EditText) view.findViewById(R.id.et_acceptant_mile);
		setupScanButton(view);
	}

	private void setupScanButton(View view) {
		LinearLayout scanButton = (LinearLayout) view.findViewById(R.id.iv_scan_number);
		scanButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChangeShiftsActivity.this,ScanChangShiftsIDActivity.class);
				intent.putExtra("scan_type",0);
				startActivityForResult(intent, 0);
			}
		});
	}

	private void loadArguments() {
		Intent intent = getIntent();
		// A missing extra gives a fresh object instead of null, so the later getters and setters
		// on shifts and driverTask have an object to work on.
		shifts = (ChangeShifts) intent.getSerializableExtra("shifts");

		if (shifts == null) {
			shifts = new ChangeShifts();
		}

        driverTask = (DriverTaskLocal) intent.getSerializableExtra("driverTaskLocal");
        if (driverTask == null) {
            driverTask = new DriverTaskLocal();
        }
	}

	/**
	 * 换班提交
	 */
	public void submitShifts(final ChangeShifts changeShifts) {
		// The serial is read once here and used by both failure handlers to update the stored
		// record.
		final String shiftsSerial = changeShifts.getShiftsSerial();
		new ChangeShiftsSaveRequest(getApplicationContext())
				.setChangeShifts(changeShifts)
				.withLoading(getResources().getString(R.string.committing_message), this)
				.setSuccessListener(new SuccessCallback() {
					@Override
					public void onSuccess(ApiResponse response) {
						Logger2.info(TAG, getString(R.string.upload_change_shift_suc)
								+ "UploadChangeShiftTask task id is : " + changeShifts.getTaskId());
						markShiftsSuccess(changeShifts);
						showSuccessDialog();
					}
				})
				.setErrorListener(new FailureCallback() {
					@Override
					public void onFailure(String code, String message) {
						// Server failure and network error are handled the same way: update the
						// local record by serial, show the message in a failure dialog and log.
						// The form stays open.
						DatabaseHelper.getInstance().updateChangeShifts(shiftsSerial);
						new MessageResultDialog().showFailure(getFragmentManager(), message);
						Logger2.info(TAG, getString(R.string.upload_change_shift_fail)
								+ "UploadChangeShiftTask task id is : " + changeShifts.getTaskId());
					}
				})
				.setNetworkErrorListener(new NetworkErrorCallback() {
					@Override
					public void onNetworkError(String code, String message) {
						DatabaseHelper.getInstance().updateChangeShifts(shiftsSerial);
						new MessageResultDialog().showFailure(getFragmentManager(), message);
						Logger2.info(TAG, getString(R.string.upload_change_shift_fail)
								+ "UploadChangeShiftTask task id is : " + changeShifts.getTaskId());
					}
				}).execute();
	}

	/**
	 * 针对同步成功的数据，更新到本地换班数据库
	 *
	 */
	private void markShiftsSuccess(ChangeShifts changeShifts) {
		changeShifts.setStatus(UploadStatus.Success);
		DatabaseHelper.getInstance().addChangeShifts(changeShifts);
	}

	private void showSuccessDialog() {
		String driverAccount = driverAccountView.getText().toString();
		String message = getResources().getString(R.string.shifts_tips2, driverAccount);

		MessageResultDialog dialog = new MessageResultDialog();
		// Navigation to the review screen happens from the dialog's callback, not right after the
		// upload succeeds.
		dialog.setCallback(new Action() {
            @Override
            public void perform() {
                navigateToReview();
            }
        });
		dialog.showSuccess(getFragmentManager(), message);
	}

    protected void navigateToReview() {
        // loadArguments never leaves driverTask null, so this guard only matters if a subclass
        // clears the field.
        if (driverTask != null) {
            ActivityStackManager.getInstance().finishActivityOfClass(SfTaskOperationActivity.class);
            Intent intent = new Intent(getApplicationContext(), RoutingReviewActivity.class);
            // 更新司机代码
            updateDriverTask();
            DatabaseHelper.getInstance().saveDriverTaskLocal(driverTask);
            intent.putExtra("driver_task_local", driverTask);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The current main driver's name moves into the copilot name, and the main driver account
     * becomes the new account. The main driver name itself is not changed here.
     */
    protected void updateDriverTask() {
        String driverAccount = driverAccountView.getText().toString();
        driverTask.setCopilotName(driverTask.getMainDriverName());
        driverTask.setMainDriverAccount(driverAccount);
    }

}
