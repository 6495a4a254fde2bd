/*
 * Base screen for registering or resetting an account: the user enters a mobile number, an SMS
 * verification code and a password twice, and the screen checks them before handing them to a
 * subclass. onCreate runs initViews, which binds the widgets and then calls setupListeners, so
 * listeners always see bound fields. Tapping the code link calls VerificationCodeRequest and, on
 * success, starts a 60-second countdown held in countDownTimer, which onDestroy cancels. The
 * protocol link opens ProtocolForRegisterActivity with request code 111, and its result drives the
 * consent checkbox that the submit check reads.
 */
package com.sf.carrier.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.network.http.ApiResponse;
import com.sf.app.library.json.StringUtils;
import com.sf.framework.activities.setting.ProtocolForRegisterActivity;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.VerificationCodeRequest;
import com.sf.framework.util.PasswordUtils;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.util.StringValidator;
import com.sf.trtms.enterprise.R;

/**
 * Subclasses supply the submit label through getSubmitTextRes and the actual request through
 * submitRegister, and may override isConsentChecked to change the starting state of the consent
 * box.
 */
abstract public class RequestAuthActivity extends NavigationActivity {

    private EditText mobileEdit;
    private EditText validateCodeEdit;
    private EditText firstPasswordEdit;
    private EditText secondPasswordEdit;
    private TextView validateTextView;
    /**
     * Null until the first successful code request, and replaced on each later success; onDestroy
     * cancels the current one so ticks stop updating views of a destroyed activity.
     */
    private CountDownTimer countDownTimer;
    private TextView requestButton;
    private TextView protocolLink;
    private CheckBox protocolCheckBox;

    @Override
    protected int getLayoutRes() {
        return R.layout.register_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running countdown so its onTick and onFinish no longer touch this activity's
        // views.
        cancelCountDown();
    }

    private void cancelCountDown() {
        // Stays null if no code request has succeeded yet, so there is nothing to cancel.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void initViews() {
        mobileEdit = (EditText) findViewById(R.id.mobile_edit_text);
        validateCodeEdit = (EditText) findViewById(R.id.validate_code_edit_text);
        firstPasswordEdit = (EditText) findViewById(R.id.first_password_edit_text);
        secondPasswordEdit = (EditText) findViewById(R.id.second_password_edit_text);
        validateTextView = (TextView) findViewById(R.id.get_validate_text_view);
        requestButton = (TextView) findViewById(R.id.request_button);
        // The int returned by getSubmitTextRes is used as a string resource id for the submit
        // button's label.
        requestButton.setText(getSubmitTextRes());
        protocolCheckBox = (CheckBox) findViewById(R.id.agree_protocol_check_box);
        protocolLink = (TextView) findViewById(R.id.protocol_link);
        // The consent box starts hidden but checked (isConsentChecked defaults to true), so a user
        // who never opens the protocol still passes the consent check on submit.
        protocolCheckBox.setVisibility(View.GONE);
        protocolCheckBox.setChecked(isConsentChecked());
        setupListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled protocol screen returns another result code and leaves the checkbox as it
        // was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Result of the register protocol screen
                case 111:
                    // If the extra is missing this reads false, which unchecks the box and makes
                    // submit show the consent toast.
                    boolean isSelected = data.getBooleanExtra("isSelected", false);
                    // Once the user has visited the protocol screen, the box is shown so they can
                    // see and change their choice.
                    protocolCheckBox.setVisibility(View.VISIBLE);
                    protocolCheckBox.setChecked(isSelected);
                    break;
            }
        }

    }

    private void setupListeners() {
        protocolLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ProtocolForRegisterActivity.class);
                startActivityForResult(intent, 111);
            }
        });

        validateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank number and a malformed one give the same toast; only a number passing
                // both checks triggers the request.
                if (StringUtils.isBlank(mobileEdit.getText().toString())) {
                    ToastUtil.showLongToast(getString(R.string.please_input_current_phone));
                } else if (StringValidator.isNotMobileNumber(mobileEdit.getText().toString())) {
                    ToastUtil.showLongToast(getString(R.string.please_input_current_phone));
                } else {
                    // requestValidateCode disables this link itself, so repeated taps cannot send
                    // overlapping requests.
                    RequestAuthActivity.this.requestValidateCode(mobileEdit.getText().toString());
                }
            }
        });
        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and only the first failure is reported; for example,
                // a short simple password shows the weak-password toast, not the length rule.
                if (StringUtils.isBlank(mobileEdit.getText().toString())) {
                    ToastUtil.showLongToast(getString(R.string.please_input_current_phone));
                } else if (StringValidator.isNotMobileNumber(mobileEdit.getText().toString())) {
                    ToastUtil.showLongToast(getString(R.string.please_input_current_phone));
                } else if (StringUtils.isBlank(validateCodeEdit.getText().toString())) {
                    ToastUtil.showLongToast(getString(R.string.plz_input_valid_code));
                } else if (StringUtils.isBlank(firstPasswordEdit.getText().toString())) {
                    ToastUtil.showLongToast(getString(R.string.login_info_password_hint_text));
                } else if (StringUtils.isBlank(secondPasswordEdit.getText().toString())) {
                    ToastUtil.showLongToast(getString(R.string.login_info_password_hint_text_2));
                } else if (PasswordUtils.isWeakPassword(firstPasswordEdit.getText().toString())) {
                    ToastUtil.showLongToast(getString(R.string.pwd_too_simple));
                } else if (PasswordUtils.isLengthInvalid(firstPasswordEdit.getText().toString(), 10, 20)) {
                    ToastUtil.showLongToast(getString(R.string.password_rule_tip_one_content));
                } else if (!PasswordUtils.isStrongPassword(firstPasswordEdit.getText().toString())) {
                    ToastUtil.showLongToast(getString(R.string.password_rule_tip_two_content));
                } else if (!firstPasswordEdit.getText().toString().equals(secondPasswordEdit.getText().toString())) {
                    ToastUtil.showLongToast(getString(R.string.password_not_identical));
                } else if (!protocolCheckBox.isChecked()) {
                    ToastUtil.showLongToast(getString(R.string.refer_to_register_article));
                } else {
                    // The second password is passed, and at this point it equals the first.
                    submitRegister(mobileEdit.getText().toString(), secondPasswordEdit.getText().toString(), validateCodeEdit.getText().toString());
                }
            }
        });

    }

    /**
     * Hook read once in initViews to set the hidden consent box's initial state.
     */
    protected boolean isConsentChecked() {
        return true;
    }

    /**
     * Must return a string resource id, because initViews passes it to setText.
     */
    protected abstract int getSubmitTextRes();

    /**
     * Called only after every local check passes; arguments are mobile, password and code in that
     * order.
     */
    protected abstract void submitRegister(String mobile, String password, String registerCode);

    private void requestValidateCode(String mobile) {
        // Disabled before the request goes out; the failure and network-error callbacks re-enable
        // it, and on success the countdown's onFinish does.
        validateTextView.setEnabled(false);
        new VerificationCodeRequest(getApplicationContext())
                .setMobile(mobile)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        // A reply can arrive with success false, in which case the server's
                        // message is shown and no countdown starts.
                        if (response.success) {
                            ToastUtil.showLongToast(getString(R.string.notice_short_message));
                            // Block resending the code for 60 seconds
                            countDownTimer = new CountDownTimer(60000L, 1000L) {
                                @Override
                                public void onTick(long l) {
                                    // Integer division drops the fraction, so 59500 ms left shows
                                    // as 59 followed by the hint text.
                                    validateTextView.setText(l / 1000L + getString(R.string.hint_after_short_msg));
                                    validateTextView.setTextColor(getResources().getColor(R.color.gray_text));
                                }

                                @Override
                                public void onFinish() {
                                    // Restores the link's enabled state, colour and original label
                                    // so a new code can be requested.
                                    validateTextView.setEnabled(true);
                                    validateTextView.setTextColor(getResources().getColor(R.color.white));
                                    validateTextView.setText(getString(R.string.get_validate_code));
                                }
                            };
                            countDownTimer.start();
                        } else {
                            ToastUtil.showLongToast(response.message);
                        }
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String apiName, String errorCode) {
                        // showFailure also re-enables the submit button, in addition to the toast.
                        showFailure(getString(R.string.request_validate_code_fail_retry));
                        validateTextView.setEnabled(true);
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String apiName, String errorCode) {
                        showFailure(getString(R.string.network_not_available));
                        validateTextView.setEnabled(true);
                    }
                })
                .execute();
    }

    /**
     * Shows the message and re-enables the submit button; subclasses can call it when their own
     * submit fails.
     */
    protected void showFailure(String text) {
        ToastUtil.showLongToast(text);
        requestButton.setEnabled(true);
    }

}
