/*
 * Sends one saved login record to the server. upload reads the account preference, which holds a
 * JSON string. When the preference is blank nothing is sent; otherwise it is parsed into a
 * LogReportResult, wrapped in a one-element list and sent with OperateDataUploadRequest. Success
 * clears the preference, so the record is not sent again. Failures only log and leave the
 * preference as it was, so the same record is sent on the next run.
 */
package com.sf.itsp.service.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.app.library.service.BackgroundTaskBase;
import com.sf.framework.local.LogReportResult;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.OperateDataUploadRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.itsp.util.AppPreferences;
import com.sf.trtms.enterprise.R;

import java.util.Arrays;
import java.util.List;

public class UploadLoginResultTask extends BackgroundTaskBase {

    public static final String TAG = UploadLoginResultTask.class.getName();

    public UploadLoginResultTask(Context context) {
        super(context);
    }

    @Override
    public void execute() {
        upload(context);
    }

    public void upload(final Context context) {
        String account = AppPreferences.getAccountId();
        // Blank means nothing is pending, which is also the state after a successful upload
        // cleared the preference.
        if (StringUtils.isBlank(account)) {
            return;
        }
        LogReportResult result = JsonUtils.fromJson(account, TypeToken.get(LogReportResult.class));
        // The request takes a list, so the single record goes out in a fixed-size list of one.
        List<LogReportResult> results = Arrays.asList(result);

        new OperateDataUploadRequest(context)
                .setLogReportList(results)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse api) {
                        // Clearing the preference marks the record as delivered; the next execute
                        // then returns at the blank check.
                        AppPreferences.setAccountId("");
                        Logger2.info(TAG, context.getString(R.string.upload_login_info_suc));
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String status, String msg) {
                        // No preference is changed on either failure kind, so the next execute
                        // sends the same record again.
                        Logger2.info(TAG, context.getString(R.string.upload_login_info_fail));
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String status, String msg) {
                        Logger2.info(TAG,context.getString(R.string.upload_login_info_fail));
                    }
                }).execute();
    }
}
