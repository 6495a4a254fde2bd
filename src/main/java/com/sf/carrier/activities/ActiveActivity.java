/*
 * Activates an account by reusing the RequestAuthActivity form. The two resource overrides relabel
 * the screen and the submit button. submitRegister sends the entered phone number, password and
 * invite code through a RegistryRequest, then shows either a success dialog or a failure message
 * depending on the outcome.
 */
package com.sf.carrier.activities;

import com.network.http.ApiResponse;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.RegistryRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.trtms.enterprise.R;

/**
 * 
 * 激活账号
 * 
 */
public class ActiveActivity extends RequestAuthActivity {

	@Override
	protected int getSubmitTextRes() {
		return R.string.active;
	}

	@Override
	protected int getTitleRes() {
		return R.string.active;
	}

	@Override
	protected void submitRegister(final String phoneNumber, String password, String inviteCode) {
		new RegistryRequest(getApplicationContext()).setCredentials(phoneNumber, password, inviteCode).setSuccessListener(new SuccessCallback() {
			@Override
			public void onSuccess(ApiResponse response) {
				new OperationResultDialog().showSuccess(getFragmentManager(), getString(R.string.account_activate_suc));
			}
		}).setErrorListener(new FailureCallback() {
			@Override
			public void onFailure(String statusCode, String message) {
				showFailure(message);
			}
		}).setNetworkErrorListener(new NetworkErrorCallback() {
			@Override
			public void onNetworkError(String statusCode, String message) {
				// A network error shows the generic net_error text instead of the statusCode or
				// message that the callback received.
				showFailure(getString(R.string.net_error));
			}
		}).execute();
	}
}
