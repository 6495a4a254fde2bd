/*
 * Reuses the RequestAuthActivity form for a password reset: the title and the submit button both
 * use the reset-password string, and submitRegister posts the mobile number, the new password and
 * the validation code to the driver update-password path. Success opens an OperationResultDialog;
 * a server failure shows the server's message, while a network error shows a fixed network-error
 * string.
 */
package com.sf.carrier.activities;

import android.content.Context;

import com.google.common.collect.Maps;
import com.network.http.ApiResponse;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.ServiceUrlRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.trtms.enterprise.R;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends RequestAuthActivity {

    @Override
    protected int getSubmitTextRes() {
        return R.string.reset_password;
    }


    @Override
    protected int getTitleRes() {
        return R.string.reset_password;
    }

    @Override
    protected void submitRegister(String mobileNum, String inputPassword, String validateCode) {
        new PasswordUpdateRequest(getApplicationContext())
                .setParams(mobileNum, inputPassword, validateCode)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        new OperationResultDialog().showSuccess(getFragmentManager(),getString(R.string.change_pwd_suc));
                    }
                }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                showFailure(errorMsg);
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String errorCode, String errorMsg) {
                showFailure(getString(R.string.net_error));
            }
        }).execute();
    }

    /**
     * An inner class, so the context is passed in; setParams must run before execute, since
     * getParams reads the three fields it sets, and it returns the request as ServiceUrlRequest so
     * the callback setters can be chained.
     */
    private class PasswordUpdateRequest extends ServiceUrlRequest {
        public PasswordUpdateRequest(Context context) {
            super(context);
        }

        private String mobile;
        private String password;
        private String validateCode;

        @Override
        protected String getUrlPath() {
            return "/resource/registryUser/driver/updatePassword";
        }

        @Override
        protected Map<String, Object> getParams() {
            // Sends whatever values setParams stored under the keys mobile, password and
            // validateCode, and null for each if it was never called.
            HashMap<String, Object> parameters = Maps.newHashMap();
            parameters.put("mobile",mobile);
            parameters.put("password",password);
            parameters.put("validateCode",validateCode);
            return parameters;
        }

        public ServiceUrlRequest setParams(String mobileNum, String inputPassword, String validateCode) {
            this.mobile = mobileNum;
            this.password = inputPassword;
            this.validateCode = validateCode;
            return this;
        }
    }
}
