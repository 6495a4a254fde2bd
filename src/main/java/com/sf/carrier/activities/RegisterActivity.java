/*
 * Adapts the shared auth form for registration: it sets the title and button text, shows the
 * protocol view, and sends the phone, secretCode and password as one RegistryRequest, reporting
 * the result in a dialog or through showFailure.
 */
package com.sf.carrier.activities;

import android.os.Bundle;
import android.view.View;

import com.network.http.ApiResponse;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.RegistryRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.trtms.enterprise.R;

/**
 * Registration screen built on RequestAuthActivity. It adds the protocol view and sends a
 * RegistryRequest.
 */
public class RegisterActivity extends RequestAuthActivity {

    @Override
    protected int getTitleRes() {
        return R.string.register;
    }

    @Override
    protected int getSubmitTextRes() {
        return R.string.register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById runs after super.onCreate, so it sees whatever content view the base class
        // has set.
        View view = findViewById(R.id.protocol_view);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void submitRegister(String cellPhone, String secretCode, String password) {
        // The request is given the application context rather than the activity.
        RegistryRequest registerRequest = new RegistryRequest(getApplicationContext());
        registerRequest.setCredentials(cellPhone, secretCode, password)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        // Success opens a result dialog; this screen itself is not finished here.
                        new OperationResultDialog().showSuccess(getFragmentManager(), getString(R.string.register_suc));
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String errorCode, String message) {
                        showFailure(message);
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String errorCode, String message) {
                        // Network errors show the fixed net_error text instead of the message
                        // passed in, while server failures show the server's own message.
                        showFailure(getString(R.string.net_error));
                    }
                })
                .execute();
    }

    @Override
    protected boolean isConsentChecked() {
        return false;
    }
}
