/*
 * Scan screen for an electronic lock number that reuses the plate-scan flow of its base class.
 * Manual entry takes up to ten digits after a fixed "SF" prefix, and every returned result gets
 * that prefix added in front.
 */
package com.sf.framework.activities;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;

import com.sf.app.library.json.StringUtils;
import com.sf.framework.dialog.AlertMessageDialog;
import com.sf.framework.util.DialogUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.util.StringValidator;
import com.sf.trtms.enterprise.R;

public class ElectronicLockCodeScanActivity extends SwapScanPlateNumberActivity{
	private final String prefix = "SF";
	@Override
	protected String getTitleText() {
		return getString(R.string.swap_vehicle);
	}

	@Override
	protected String getTipText() {
		return getString(R.string.scan_swap_electronic_lock_number);
	}

	@Override
	protected int initViews() {
		return R.string.swap_car_electronic_lock_code;
	}

	@Override
	protected int getDialogTitleResId() {
		return R.string.please_input_electronic_lock_number_limit_10;
	}

	@Override
	protected void onDialogShown() {
		inputDialog.setPrefix(prefix);
		inputDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
		inputDialog.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
	}

	@Override
	protected String validatePlateNumber(final Context context, int id) {
		String userInput = inputDialog.getInputText();
		// A blank entry is checked as "0", so an empty field is validated as "SF0" rather than as
		// the bare prefix.
		String suffix = StringUtils.isNotBlank(userInput)? userInput: "0"; 
		// On failure an alert is shown and null is returned. On success only the suffix is
		// returned, and returnResult adds the prefix back.
		if(!StringValidator.isSfNumber(prefix + suffix)) {
			final AlertMessageDialog dialog  = DialogUtil.createAlertDialog(context, id, 
					R.string.please_input_electronic_lock_number);
			dialog.setPositiveButton(getString(R.string.CONFIRM), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.showDialog(getFragmentManager());
			return null;
		} else {
			return suffix;
		}
	}

	@Override
	protected boolean validateScan(String vehicleCode) {
		boolean isScanResultInvalid = false;
		if(!StringValidator.isVinCode(vehicleCode)) {
			isScanResultInvalid=true;
			ToastUtil.showLongToastRes(R.string.please_scan_electronic_lock_number);
			startCapture();
		}
		return isScanResultInvalid;
	}

	@Override
	protected void returnResult(String vehicleCode) {
		super.returnResult(prefix + vehicleCode);
	}

}
