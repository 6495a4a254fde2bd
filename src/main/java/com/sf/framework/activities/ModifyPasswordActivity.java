/*
 * Builds on NavigationActivity, which takes its title and layout from getTitleRes and
 * getLayoutRes. onCreate looks up the three password fields and wires the submit button. Each tap
 * first compares the new and confirm fields locally, and only if they match sends the request,
 * whose three callbacks report by toast.
 */
package com.sf.framework.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.network.http.ApiResponse;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.ModifyPasswordRequest;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ToastUtil;
import com.sf.trtms.enterprise.R;

/**
 * Changes the password of the logged-in SF user: the old password and the new one typed twice go
 * to ModifyPasswordRequest; on success the screen closes.
 */
public class ModifyPasswordActivity extends NavigationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookups come after super.onCreate, so the layout named by getLayoutRes must already
        // be in place by then.
        final EditText oldPasswordEdit = (EditText) findViewById(R.id.old_password_edit);
        final EditText newPasswordEdit = (EditText) findViewById(R.id.new_password_edit);
        final EditText confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password_edit);
        findViewById(R.id.submit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the new and confirm fields are compared, exactly and case-sensitively:
                // "abc" against "abc " stops here, while two empty fields pass. The old password
                // is not checked before sending.
                String password = newPasswordEdit.getText().toString();
                if (!password.equals(confirmPasswordEdit.getText().toString())) {
                    ToastUtil.showLongToast(getString(R.string.password_not_identical));
                    return;
                }
                // The request gets the application context rather than this activity.
                new ModifyPasswordRequest(getApplicationContext())
                        .setPasswords(oldPasswordEdit.getText().toString(), password)
                        .setSuccessListener(new SuccessCallback() {
                            @Override
                            public void onSuccess(ApiResponse response) {
                                ToastUtil.showLongToast(getString(R.string.change_pwd_suc));
                                // Only success closes the screen; after either kind of failure the
                                // typed values stay, so the user can try again.
                                finish();
                            }
                        }).setErrorListener(new FailureCallback() {
                            @Override
                            public void onFailure(String errorCode, String errorMessage) {
                                // Server-side failures show the server's own message.
                                ToastUtil.showLongToast(errorMessage);
                            }
                        }).setNetworkErrorListener(new NetworkErrorCallback() {
                            @Override
                            public void onNetworkError(String errorCode, String errorMessage) {
                                // The errorMessage passed in is ignored here; the fixed net_error
                                // text is shown instead.
                                ToastUtil.showLongToast(getString(R.string.net_error));
                            }
                        }).execute();
            }
        });
    }

    @Override
    protected int getTitleRes() {
        return R.string.modify_password;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_modify_password;
    }
}
