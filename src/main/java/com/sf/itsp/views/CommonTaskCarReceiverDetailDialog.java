/*
 * A CarReceiverDetailDialog that gets the start mileage from MilesInfoRequest instead of the base
 * request and hides the shift-change rows. Everything else comes from the base class, including
 * the watchers, the validation, and the loading and failed states kept in the progress icon and
 * retry button.
 */
package com.sf.itsp.views;

import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.framework.TransitApplication;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.MilesInfoRequest;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.itsp.domain.MilesInfoResult;

public class CommonTaskCarReceiverDetailDialog extends CarReceiverDetailDialog {
    @Override
    protected void requestMileage() {
        progressIconView.setVisibility(View.VISIBLE);
        new MilesInfoRequest(TransitApplication.getInstance(),Long.parseLong(taskNo),queryEndDate, queryStartDate)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        MilesInfoResult miles = JsonUtils.fromJson(response.body, TypeToken.get(MilesInfoResult.class));
                        startShiftsMiles = miles.getStartShiftsMiles();
                        showStartShiftsMiles(startShiftsMiles);
                        progressIconView.setVisibility(View.GONE);
                        requestButton.setVisibility(View.GONE);
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String errorCode, String errorMessage) {
                        showRequestFailed();
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String statusCode, String message) {
                        showRequestFailed();
                    }
                }).execute();
    }

    @Override
    public void initViews(View view) {
        // The base lookup must run first so that changedView and nextChangedTimeView are set
        // before they are hidden.
        super.initViews(view);

        changedView.setVisibility(View.GONE);
        nextChangedTimeView.setVisibility(View.GONE);
    }
}
