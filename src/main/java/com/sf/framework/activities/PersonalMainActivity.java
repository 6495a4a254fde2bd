/*
 * Main tab screen for the personal carrier, with a task tab and a mine tab. On creation it checks
 * whether the stored user information is initialised. If it is not, it asks the server for the
 * certificate review state, and when that state is None or Failed it shows a dialog offering to
 * open MyInformationActivity now or later. Network errors and other failures of that request are
 * only logged, so the main screen still opens.
 */
package com.sf.framework.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.network.http.ApiResponse;
import com.sf.framework.MainActivity;
import com.sf.framework.activities.myinfo.CertificateState;
import com.sf.framework.activities.myinfo.MyInformationActivity;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.SupplierReviewRequest;
import com.sf.framework.dialog.AlertMessageDialog;
import com.sf.framework.domain.MyInformation;
import com.sf.framework.fragment.DriverTaskFragmentNew;
import com.sf.framework.util.DialogUtil;
import com.sf.itsp.util.AppPreferences;
import com.sf.trtms.enterprise.R;

import java.util.Arrays;
import java.util.List;

/**
 * 个人承运商主页面
 *
 */

public class PersonalMainActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkMyInformation();
    }

    /**
     * Skips the request when stored information exists and is initialised; a null result from
     * loadMyInformation counts as not initialised.
     */
    private void checkMyInformation() {
        MyInformation myInformation = AppPreferences.loadMyInformation();
        if (myInformation == null || !myInformation.isInit()) {
            // A loading message is shown on this activity while the review state is fetched.
            new SupplierReviewRequest(getApplicationContext())
                    .withLoading(getString(R.string.checking_file_state), this)
                    .setSuccessListener(new SuccessCallback() {
                        @Override
                        public void onSuccess(ApiResponse apiResponse) {
                            // The response body is matched to a CertificateState; only None and
                            // Failed lead to the prompt, and any other state shows nothing.
                            CertificateState state = CertificateState.match(apiResponse.body);
                            if (state == CertificateState.None || state == CertificateState.Failed) {
                                final AlertMessageDialog dialog = DialogUtil.createAlertDialog(getApplicationContext(), R.string.dialog_title, R.string.plz_input_information);
                                // "Later" only closes the dialog; the check runs again the next
                                // time this screen is created.
                                dialog.setCancelButton(getString(R.string.later_on), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.setPositiveButton(getString(R.string.to_improve), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Opens the information form and then closes the prompt.
                                        Intent intent = new Intent(getApplicationContext(), MyInformationActivity.class);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                });
                                dialog.showDialog(getFragmentManager());
                            }
                        }
                    })
                    .setNetworkErrorListener(new NetworkErrorCallback() {
                        @Override
                        public void onNetworkError(String errorCode, String errorMessage) {
                            // The log tag is MineFragment's class name, and the user sees nothing.
                            Log.e(MineFragment.class.getName(), getString(R.string.file_state_net_error));
                        }
                    })
                    .setErrorListener(new FailureCallback() {
                        @Override
                        public void onFailure(String errorCode, String errorMessage) {
                            Log.e(MineFragment.class.getName(), getString(R.string.file_state_fail));
                        }
                    })
                    .execute();
        }
    }

    @Override
    protected List<TabInfo> getTabs() {
        // Tab order is task first, then mine; each call builds new fragment instances.
        return Arrays.asList(new TabInfo(R.string.task, R.drawable.task_icon_selector, new DriverTaskFragmentNew()), new TabInfo(R.string.mine, R.drawable.mine_icon_selector, new PersonalMineFragment()));
    }
}
