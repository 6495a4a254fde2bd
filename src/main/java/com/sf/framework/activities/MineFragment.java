/*
 * Builds the tab's list in code as a vertical LinearLayout of padded TextView rows, added in a
 * fixed order: information, finance, market settings, then settings. Three flag methods, all false
 * here, decide which optional rows are built, so a subclass overrides them to show more. Each row
 * opens its activity on tap. The information row is the exception: its tap first asks the server
 * for the review state through SupplierReviewRequest, then opens the screen that state maps to.
 */
package com.sf.framework.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.network.http.ApiResponse;
import com.sf.carrier.views.fragments.SettingFragment;
import com.sf.framework.activities.myinfo.CertificateState;
import com.sf.framework.activities.myinfo.MyInformationActivity;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.SupplierReviewRequest;
import com.sf.framework.util.ScreenUtils;
import com.sf.framework.util.ToastUtil;
import com.sf.trtms.enterprise.R;

/**
 * The "mine" tab: one row per screen of the user's own matters. My information, finance and the
 * market settings show only where a subclass turns them on; the settings row is always there.
 */
public class MineFragment extends SettingFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rows = new LinearLayout(getActivity());
        rows.setOrientation(LinearLayout.VERTICAL);
        if (isMyInformationEnabled()) {
            // addRow gives the row a listener that starts MyInformationActivity. A view holds only
            // one click listener, so this call replaces it and the tap runs openInformation
            // instead.
            addRow(rows, R.string.complete_information, MyInformationActivity.class).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openInformation();
                        }
                    });
        }
        if (isFinanceEnabled()) {
            addRow(rows, R.string.my_finance, MyFinanceActivity.class);
        }
        if (isMarketSettingsEnabled()) {
            addRow(rows, R.string.market_settings, PreferenceSettingMenuActivity.class);
        }
        addRow(rows, R.string.settings, SettingActivity.class);
        return rows;
    }

    /**
     * Adds one full-width, wrap-height row to rows with 16 dp of padding on every side, converted
     * to pixels for this screen. It returns the row so a caller can replace the default tap that
     * starts screen.
     */
    private TextView addRow(LinearLayout rows, int titleRes, final Class<?> screen) {
        TextView row = new TextView(getActivity());
        int padding = ScreenUtils.dpToPx(getActivity(), 16);
        row.setPadding(padding, padding, padding, padding);
        row.setText(titleRes);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // screen is final so the anonymous listener can capture it; the Intent is built at
                // tap time from the fragment's current activity.
                startActivity(new Intent(getActivity(), screen));
            }
        });
        rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /** Opens the certificate screen of the user's state as the server answers it: the first step while there is none. */
    private void openInformation() {
        new SupplierReviewRequest(getActivity())
                .withLoading(getString(R.string.checking_file_state), getActivity())
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        // The response body alone picks the target class through
                        // CertificateState.match, and nothing is started until the request
                        // succeeds.
                        startActivity(new Intent(getActivity(), CertificateState.match(response.body).informationClass));
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        // Server failures and network errors both show the message the request
                        // layer passes in, and the list stays as it is.
                        ToastUtil.showLongToast(message);
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String code, String message) {
                        ToastUtil.showLongToast(message);
                    }
                })
                .execute();
    }

    /**
     * All three flags return false here, so by default only the settings row is built. This one is
     * public, so code outside the subclass chain can also ask whether finance shows.
     */
    public boolean isFinanceEnabled() {
        return false;
    }

    protected boolean isMyInformationEnabled() {
        return false;
    }

    protected boolean isMarketSettingsEnabled() {
        return false;
    }
}
