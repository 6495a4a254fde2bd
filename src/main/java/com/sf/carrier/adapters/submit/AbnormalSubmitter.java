/*
 * Sends an abnormal swap request with a loading indicator and closes the activity whatever the
 * server answers. On success it toasts, sets RESULT_OK and finishes; on failure it toasts the
 * server's message and finishes without setting a result.
 */
package com.sf.carrier.adapters.submit;

import android.app.Activity;

import com.network.http.ApiResponse;
import com.sf.framework.activities.ProgressActivity;
import com.sf.framework.request.AbnormalExchangeRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ToastUtil;
import com.sf.trtms.enterprise.R;
import com.sf.trtmstask.task.domain.SwapAbnormalReqParam;

public class AbnormalSubmitter extends BaseSubmitter {

    public AbnormalSubmitter(ProgressActivity activity) {
        super(activity);
    }

    @Override
    public void submit(Object param) {
        // The param must be a SwapAbnormalReqParam, as AbnormalSwapPageItem passes; any other type
        // throws ClassCastException here.
        new AbnormalExchangeRequest(activity).setSwapAbnormalParam((SwapAbnormalReqParam) param)
                .withLoading(activity.getString(R.string.committing_message), activity)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse apiResp) {
                        ToastUtil.showLongToast(activity.getString(R.string.submit_success));
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String error, String message) {
                ToastUtil.showLongToast(message);
                // No result is set on this path, so the caller sees whatever result the activity
                // already had.
                activity.finish();
            }
        }).execute();
    }
}
