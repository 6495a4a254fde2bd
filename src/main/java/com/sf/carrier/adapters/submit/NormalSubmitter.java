/*
 * Submits a normal swap request. On success it closes the wait dialog, toasts, returns the swapped
 * vehicle number under the vehicleNumber extra with RESULT_OK and finishes the activity; failures
 * and network errors only close the wait dialog and toast the message.
 */
package com.sf.carrier.adapters.submit;

import android.app.Activity;
import android.content.Intent;

import com.network.http.ApiResponse;
import com.sf.framework.activities.ProgressActivity;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.NormalExchangeRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ToastUtil;
import com.sf.trtms.enterprise.R;
import com.sf.trtmstask.task.domain.SwapNormalReqParam;

public class NormalSubmitter extends BaseSubmitter {

	private SwapNormalReqParam param;

	public NormalSubmitter(ProgressActivity activity) {
		super(activity);
	}

	@Override
	public void submit(Object param) {
		// Kept so that the success path can read the swapped vehicle number from its input bean;
		// the cast throws ClassCastException for any other param type.
		this.param = (SwapNormalReqParam) param;
		new NormalExchangeRequest(activity).setSwapNormalParam(
				(SwapNormalReqParam) param)
				.setSuccessListener(new SuccessCallback() {
					@Override
					public void onSuccess(ApiResponse apiResp) {
						onResponse(apiResp);
					}
				}).setErrorListener(new FailureCallback() {
					@Override
					public void onFailure(String error, String message) {
						onResponseError(error, message);
					}
				}).setNetworkErrorListener(new NetworkErrorCallback() {
					@Override
					public void onNetworkError(String error, String message) {
						onResponseError(error, message);
					}
				}).execute();
	}

	public void onResponse(ApiResponse apiResponse) {
		activity.dismissWaitDialog();
		ToastUtil.showLongToast(activity.getString(R.string.swap_success));
		sendVehicleNumberResult();
	}

	private void sendVehicleNumberResult() {
		Intent intent = new Intent();
		// The input bean must already be set on the param, as NormalSwapPageItem.confirmSwap does
		// before submitting.
		intent.putExtra("vehicleNumber", param.getInputBean()
				.getSwappedVehicleNumber());
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	public void onResponseError(String code, String message) {
		activity.dismissWaitDialog();
		// The activity stays open so the user can retry.
		ToastUtil.showLongToast(message);
	}
}
