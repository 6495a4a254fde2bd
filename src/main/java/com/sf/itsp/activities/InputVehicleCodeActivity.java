/*
 * Supplies the vehicle-number title for the shared manual input screen and saves the entered code
 * as a vehicle check. submitVehicleCode builds a VehicleCheck from the logged-in account, the
 * server time from DateTimeUtil and the code, then sends it with a loading message. Success shows
 * a confirmation dialog and failures show the server or network message; each outcome is also
 * written to the Android log.
 */
package com.sf.itsp.activities;

import android.util.Log;

import com.network.http.ApiResponse;
import com.sf.carrier.activities.MessageResultDialog;
import com.sf.carrier.activities.OperationResultDialog;
import com.sf.contacts.domain.VehicleCheck;
import com.sf.framework.activities.ManualInputActivity;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.VehicleCheckSaveRequest;
import com.sf.framework.util.DateTimeUtil;
import com.sf.itsp.util.AppPreferences;
import com.sf.trtms.enterprise.R;

import java.util.Date;

public class InputVehicleCodeActivity extends ManualInputActivity {
	
	@Override
	protected int getTitleRes() {
		return R.string.vehicle_number;
	}

	/**
	 * vehicleCode is final so the success callback can add it to its log line.
	 */
	@Override
	protected void submitVehicleCode(final String vehicleCode) {
                VehicleCheck vehicleCheck = new VehicleCheck();
                vehicleCheck.setUsername(AppPreferences.getLoginAccountId(getApplicationContext()));
                // The operate time comes from DateTimeUtil's server time in milliseconds, not from
                // the device clock.
                vehicleCheck.setOperateTime(new Date(DateTimeUtil.getServerTimeMillis()));
                vehicleCheck.setVehicleCode(vehicleCode);

				new VehicleCheckSaveRequest(getApplicationContext(), vehicleCheck)
								.withLoading(getString(R.string.saving_car_plate), InputVehicleCodeActivity.this)
								.setSuccessListener(new SuccessCallback() {
									@Override
									public void onSuccess(ApiResponse apiResponse) {
										OperationResultDialog resultDialog = new OperationResultDialog();
										resultDialog.showSuccess(getFragmentManager(), getString(R.string.data_save_suc));
										Log.i(getClass().getName(), getString(R.string.car_plate_save_suc) + vehicleCode);
									}
								})
								.setErrorListener(new FailureCallback() {
									@Override
									public void onFailure(String code,String message) {
										// Server errors and network errors are handled the same
										// way: the message goes to a failure dialog and to the
										// log.
										new MessageResultDialog().showFailure(getFragmentManager(), message);
										Log.i(getClass().getName(), getString(R.string.car_plate_save_fail) + message);
									}
								}).setNetworkErrorListener(new NetworkErrorCallback() {
									@Override
									public void onNetworkError(String code, String message) {
                                            new MessageResultDialog().showFailure(getFragmentManager(), message);
										Log.i(getClass().getName(), getString(R.string.car_plate_save_fail) + message);
									}
								}).execute();
	}

}
