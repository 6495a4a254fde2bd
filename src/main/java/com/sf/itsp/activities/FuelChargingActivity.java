/*
 * Records a refuel event for a vehicle task: the screen takes an odometer reading, a unit price
 * and a liter count, shows price times liters live, checks each field on confirm and, after a
 * confirmation dialog, posts the record to the server and then stores it locally. onCreate must
 * run first because it loads startMileage and serial from the local database, and checkMileage and
 * submitRefuel read both. Text watchers keep each field to two decimals and refresh the total. The
 * confirm button runs the three checks and then submitRefuel, whose network callbacks show the
 * outcome dialogs.
 */
package com.sf.itsp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.network.http.ApiResponse;
import com.sf.app.library.json.StringUtils;
import com.sf.carrier.activities.MessageResultDialog;
import com.sf.carrier.activities.OperationResultDialog;
import com.sf.carrier.activities.RefuelDialog;
import com.sf.contacts.domain.DriveVehicleDetail;
import com.sf.framework.domain.Action;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.VehicleExamineSaveRequest;
import com.sf.framework.util.AppUtil;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.domain.DriveVehicleDetailResult;
import com.sf.itsp.domain.ThreeCheckResult;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.trtms.enterprise.R;

import java.text.DecimalFormat;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class FuelChargingActivity extends Activity {

	private EditText fuelMileageEdit, unitPriceEdit, litersEdit;
	private TextView totalAmountText;
	private CheckBox fuelChargingCheckBox;
	private Button confirmButton;
	/**
	 * Odometer reading loaded in onCreate from the stored task record; a refuel reading must be
	 * strictly greater than this.
	 */
	private long startMileage;
	/**
	 * Upper limit on distance driven since startMileage, applied only to CUSTOMIZE tasks; the
	 * intent default of 0 turns the limit off.
	 */
	private long maxMileage;
	/**
	 * Assigned only for ONESELF tasks, so for other tasks it stays 0 and submitRefuel sends "0" as
	 * the relative id.
	 */
	private long driverTaskId;
	private String vehicleCode;
	private int isSf;
	private String taskSerial;
	private String serial;
	Logger log = Logger.getLogger(FuelChargingActivity.class);
	/**
	 * Sent with the record: 0 while the check box is checked, 1 otherwise; the initial 1 matches
	 * the unchecked value.
	 */
	private int isFuelPoint = 1;
	private String deptCode = "";

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fuel_charging_activity);
		Intent intent = getIntent();
		maxMileage = intent.getLongExtra("max_mileage", 0L);
		isSf = intent.getIntExtra("isSF", 0);
		vehicleCode = intent.getStringExtra("vehicle_code");
		deptCode=intent.getStringExtra("department_code");
		// ONESELF tasks are looked up by driver task id and department code, other tasks by task
		// serial; either way the stored record supplies the start mileage and serial used later by
		// validation and submission.
		if (isSf == ThreeCheckResult.isSF.ONESELF.ordinal()) {
			driverTaskId = intent.getLongExtra("driverTaskId", 0L);
			DriveVehicleDetailResult result = DatabaseHelper.getInstance().findDriveVehicleDetail(driverTaskId,0,deptCode);
			startMileage=result.getStartMileage();
			serial=result.getSerial();
		} else {
			taskSerial = intent.getStringExtra("task_serial");
			DriveVehicleDetailResult result = DatabaseHelper.getInstance().getDriveVehicleDetail(taskSerial,0);
			startMileage=result.getStartMileage();
			serial=result.getSerial();
		}

		// Views must be bound before listeners are attached, because bindListeners uses the view
		// fields.
		initViews();

		bindListeners();
	}

	/** Initialize views about refuel page. */
	private void initViews() {
		fuelMileageEdit = (EditText) findViewById(R.id.fuel_mileage_edit_text);
		unitPriceEdit = (EditText) findViewById(R.id.unit_price_edit_text);
		litersEdit = (EditText) findViewById(R.id.liters_number_edit_text);
		totalAmountText = (TextView) findViewById(R.id.total_amount_text);
		fuelChargingCheckBox = (CheckBox) findViewById(R.id.fuel_charging_check_box);
		confirmButton = (Button) findViewById(R.id.confirm_button);

	}

	/** Bind views related listener. */
	private void bindListeners() {

		// Fuel mileage.
		fuelMileageEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Mileage is only formatted; it does not feed the total.
				formatDecimalInput(s, fuelMileageEdit);
			}
		});

		// Unit price per liter.
		unitPriceEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// onTextChanged fires before afterTextChanged trims the text, so the total is
				// first computed from the raw text; when formatDecimalInput rewrites the field,
				// this watcher fires again and recomputes from the trimmed value.
				updateTotalAmount();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				formatDecimalInput(s, unitPriceEdit);
			}
		});

		// Liters of fuel.
		litersEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				updateTotalAmount();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				formatDecimalInput(s, litersEdit);
			}
		});

		// Fuel point.
		fuelChargingCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						isFuelPoint = isChecked ? 0 : 1;

					}
				});

		// Confirm to add refuel record.
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The checks stop at the first failure in this order, so only that field's
					// toast appears; any exception thrown while checking or submitting is logged
					// and not passed on.
					if (checkMileage() && checkUnitPrice() && checkLiters()) {
						submitRefuel();
					}
				} catch (Exception e) {
					log.error("CarRefuelActivity", e);
				}
			}
		});

	}

	/** Update the total amount of fuel in real time. */
	private void updateTotalAmount() {
		try {
			String finalLitersStr = litersEdit.getText().toString().trim();
			String finalUnitPriceStr = unitPriceEdit.getText().toString()
					.trim();

			// A trailing decimal point, as while typing "7.", leaves the total at "0" instead of
			// parsing an unfinished number.
			if (StringUtils.isNotBlank(finalLitersStr)
					&& StringUtils.isNotBlank(finalUnitPriceStr)) {
				String str1 = finalUnitPriceStr.substring(
						finalUnitPriceStr.length() - 1,
						finalUnitPriceStr.length());
				String str2 = finalLitersStr.substring(
						finalLitersStr.length() - 1, finalLitersStr.length());

				if (StringUtils.isNotBlank(finalUnitPriceStr)) {
					if (StringUtils.isNotBlank(str1)
							&& !String.valueOf('.').equals(str1)
							&& StringUtils.isNotBlank(str2)
							&& !String.valueOf('.').equals(str2)) {

						double liters = Double.parseDouble(finalLitersStr);
						double unitPrice = Double
								.parseDouble(finalUnitPriceStr);

						double totalAmount = unitPrice * liters;

						// The pattern drops trailing zeros and keeps at most two decimals: 7.5
						// liters at 2.5 gives "18.75", and 20 at 6.5 gives "130". submitRefuel
						// later parses this text as the submitted total.
						DecimalFormat fnum = new DecimalFormat("#.##");
						totalAmountText.setText(fnum.format(totalAmount));
					} else {
						totalAmountText.setText("0");
					}
				}

			} else {
				totalAmountText.setText("0");
			}
		} catch (Exception e) {
			log.error("CarRefuelActivity", e);
		}
	}

	/**
	 * Strips a leading zero and limits the input to two decimals.
	 * 
	 * @param s
	 *            editable
	 * @param editText
	 *            the field being edited
	 */
	private void formatDecimalInput(Editable s, EditText editText) {
		String value = s.toString().trim();
		// Single characters are left alone, so a lone "0" stays. With two or more, a leading zero
		// is removed, so "05" becomes "5"; the local value is updated too, so the decimal check
		// sees the new text.
		if (value.length() > 1) {
			if ("0".equals(String.valueOf(value.charAt(0)))) {
				// setText re-enters the text watchers; the recursion ends because the rewritten
				// text no longer meets the condition, and setSelection keeps the cursor at the
				// end.
				editText.setText(value.substring((1)));
				editText.setSelection(editText.length());
				value = value.substring((1));
			}
			// Cuts off digits past the second decimal, with no rounding: for "3.456" the dot is at
			// index 1 and the last index, 4, exceeds 3, so the text becomes "3.45". A dot at index
			// 0 skips this step.
			if (value.indexOf('.') > 0
					&& ((value.length() - 1) > (value.indexOf('.') + 2))) {
				editText.setText(value.substring(0, value.indexOf('.') + 3));
				editText.setSelection(editText.length());
			}
		}
	}

	/**
	 * Verify mileage.
	 * 
	 * @return true if the mileage is valid
	 */
	private boolean checkMileage() {

		// Each failing branch shows its own toast and falls through to the final false.
		String tempFuelMileageEdit = getMileageText();

		if (StringUtils.isBlank(tempFuelMileageEdit)) {
			ToastUtil.showLongToastRes(R.string.fuel_mileage_is_null);
		} else if (String.valueOf('.').equals(tempFuelMileageEdit)) {
			ToastUtil.showLongToastRes(R.string.fuel_mileage_not_error);
		} else if (isInvalidNumber(tempFuelMileageEdit)) {
			ToastUtil.showLongToastRes(R.string.fuel_price_prompt);
		} else if (tempFuelMileageEdit.indexOf('.') >= 0) {
			ToastUtil.showLongToastRes(R.string.fuel_mileage_not_error);
		} else {
			long fuelMileage = Long.parseLong(tempFuelMileageEdit);
			if (fuelMileage <= startMileage) {
				ToastUtil
						.showLongToastRes(R.string.fuel_mileage_out_car_error);
				return false;

			} else {
				// Example: with startMileage 1000 and maxMileage 500, an entry of 1600 means 600
				// driven and is rejected for CUSTOMIZE tasks, while 1400 passes. Other tasks only
				// need to exceed the start mileage.
				long usedLength = fuelMileage - startMileage;
				if (maxMileage != 0
						&& isSf == ThreeCheckResult.isSF.CUSTOMIZE.ordinal()
						&& usedLength > maxMileage) {
					ToastUtil
							.showLongToastRes(R.string.fuel_mileage_out_car_and_ass_error);
						return false;
				} else {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Verify the number of fuel.
	 * 
	 * @return true if the number of liters is valid
	 */
	private boolean checkLiters() {
		String litersEditText = getLitersText();

		if (StringUtils.isBlank(litersEditText)) {
			ToastUtil.showLongToastRes(R.string.liters_number_is_null);
		} else if (String.valueOf('.').equals(litersEditText)) {
			ToastUtil.showLongToastRes(R.string.liters_number_not_error);
		} else {
			double litersText = Double.parseDouble(litersEditText);

			// Accepted range runs from 1 up to but not including 1000, with at most two decimals:
			// 0.5 and 1000 are rejected, 999.99 passes.
			if (litersText < 1 || litersText >= 1000
					|| isInvalidNumber(litersEditText)) {
				ToastUtil.showLongToastRes(R.string.liters_number_scope_error);
			} else {
				return true;
			}

		}

		return false;
	}

	/**
	 * Verify the unit price per liter.
	 * 
	 * @return true if the unit price is valid
	 */
	private boolean checkUnitPrice() {
		String unitPriceEditText = unitPriceEdit.getText().toString().trim();

		if (StringUtils.isBlank(unitPriceEditText)) {
			ToastUtil.showLongToastRes(R.string.unit_price_is_null);
		} else if (String.valueOf('.').equals(unitPriceEditText)) {
			ToastUtil.showLongToastRes(R.string.unit_price_not_error);
		} else if (isInvalidNumber(unitPriceEditText)) {
			ToastUtil.showLongToastRes(R.string.unit_price_not_error);
		} else {
			double unitPriceText = Double.parseDouble(unitPriceEditText);

			// Price must lie from 3 to 10 inclusive; every price failure shows the same message.
			if (unitPriceText < 3 || unitPriceText > 10) {
				ToastUtil.showLongToastRes(R.string.unit_price_not_error);
			} else {
				return true;
			}
		}

		return false;
	}

	/** Asks for confirmation, then saves the refuel record to the server. */
	private void submitRefuel() {

		final DriveVehicleDetailResult result = new DriveVehicleDetailResult();
		// Only one task key is set: the driver task id for ONESELF tasks, the task serial
		// otherwise.
		if (isSf == ThreeCheckResult.isSF.ONESELF.ordinal()) {
			result.setTaskId(driverTaskId);
		} else {
			result.setTaskSerial(taskSerial);
		}
		// Integer.parseInt succeeds because checkMileage already required plain digits, and
		// isInvalidNumber caps the value at 9999999.99, which fits in an int.
		result.setFuelChargingMileage(Integer.parseInt(getMileageText()));
		result.setUsername(AppPreferences.getLoginAccountId(getApplicationContext()));
		result.setUnitPrice(Double.parseDouble(unitPriceEdit.getText()
				.toString().trim()));
		result.setLitersNumber(Double.parseDouble(getLitersText()));
		// The total is read back from the display rather than recomputed, so it carries the
		// two-decimal rounding the user saw.
		result.setTotalAmount(Double.parseDouble(totalAmountText.getText()
				.toString()));
		result.setIsFuelPoint(isFuelPoint);
		result.setOperationType(DriveVehicleDetailResult.DriveOperationType.REFUEL.ordinal());
		result.setOperationTime(DateTimeUtil.nowDate());
		result.setVehicleCode(vehicleCode);
		result.setAppVersion(AppUtil.getPlatformTag(getApplicationContext()));
		// A new random UUID is generated each time submitRefuel runs.
		result.setVehicleSerial(UUID.randomUUID().toString());
		result.setIsSf(isSf);
		result.setRelativeId(String.valueOf(driverTaskId));
		result.setDeptCode(deptCode);
		result.setSerial(serial);
		final DriveVehicleDetail detail = result.covertToDriveVehicleDetail();

		// confirm dialog
		RefuelDialog refuelDialog = new RefuelDialog();
		// Nothing is sent until the dialog calls this listener; the detail built above is both
		// shown in the dialog and submitted.
		refuelDialog.setRefuelSubmitListener(new Action() {
			@Override
			public void perform() {

				new VehicleExamineSaveRequest(getApplicationContext())
						.setVehicleDetail(detail)
						.withLoading(
								getResources().getString(
										R.string.committing_message),
								FuelChargingActivity.this)
						.setSuccessListener(new SuccessCallback() {
							@Override
							public void onSuccess(ApiResponse response) {
								// The record is stored locally only after the server accepts it,
								// so a failed request leaves no local refuel entry from this
								// screen.
								DatabaseHelper.getInstance().saveDriveVehicleDetail(result);
								OperationResultDialog resultDialog = new OperationResultDialog();
								resultDialog
										.showSuccess(getFragmentManager(),
												getString(R.string.fuel_charging_success));
							}
						}).setErrorListener(new FailureCallback() {
							@Override
							public void onFailure(String code, String message) {
								new MessageResultDialog().showFailure(
										getFragmentManager(), message);
							}
						}).setNetworkErrorListener(new NetworkErrorCallback() {
							@Override
							public void onNetworkError(String code, String message) {
								new MessageResultDialog().showFailure(
										getFragmentManager(), message);
							}
						}).execute();

			}
		});
		refuelDialog.showRefuelDialog(getFragmentManager(), detail);
	}

	/** Vehicle mileage. */
	private String getMileageText() {
		return fuelMileageEdit.getText().toString().trim();
	}

	/** The number of fuel. */
	private String getLitersText() {
		return litersEdit.getText().toString().trim();
	}

	/**
	 * Checks whether the input is not an amount with at most two decimals
	 * between 0 and 9999999.99.
	 * 
	 * @param str
	 * @return true if the input is invalid, false otherwise
	 */
	public boolean isInvalidNumber(String str) {
		// The pattern accepts 0, or a number without leading zeros, with one or two optional
		// decimals: "12.3" passes, while "012" and "12.345" fail. Null and non-matching input
		// return true, and matches above 9999999.99 are also rejected.
		if (str != null) {
			str = str.trim();
			Pattern p = Pattern
					.compile("^(?:[1-9]\\d*|0)(?:\\.\\d{1,2})?$");
			Matcher m = p.matcher(str);
			if (m.find()) {
				double s = Double.parseDouble(str);
				if (s < 0 || s > 9999999.99) {
					return true;
				} else
					return false;

			}
		} else {
			return true;
		}

		return true;

	}

}
