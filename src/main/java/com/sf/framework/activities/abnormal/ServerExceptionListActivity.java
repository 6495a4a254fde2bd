/*
 * Loads a task's abnormal reports from the server, stores them in the local database under the
 * department code, then answers the listener from the database. Server errors and network errors
 * also end in reloadReports, so after a toast with the error message the list falls back to
 * reports saved earlier. getDetailActivityClass names ExceptionLocalActivity as the detail screen.
 */
package com.sf.framework.activities.abnormal;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.framework.activities.TaskExceptionListActivity;
import com.sf.framework.request.AbnormityReportRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.domain.AbnormityReportResult;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.trtms.enterprise.R;

import java.util.List;

public class ServerExceptionListActivity extends TaskExceptionListActivity {

    @Override
    protected Class getDetailActivityClass() {
        return ExceptionLocalActivity.class;
    }

    @Override
    protected void loadAbnormalReports(final String taskId, final String deptCode, final OnDataLoadedListener listener) {
        new AbnormityReportRequest(getApplicationContext())
                .setDriverTaskIdAndDeptCode(taskId, deptCode)
                .withLoading(getString(R.string.plz_wait_while_loading_exception_list), this)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        // The body is parsed as a JSON array of reports.
                        List<AbnormityReportResult> abnormalList = JsonUtils.fromJsonList(response.body, TypeToken.get(AbnormityReportResult[].class));
                        // Saving before the reload makes the fresh server rows part of the
                        // database query below.
                        DatabaseHelper.getInstance().saveAbnormityReports(abnormalList, deptCode);
                        reloadReports(taskId, deptCode, listener);
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        ToastUtil.showLongToast(errMsg);
                        reloadReports(taskId, deptCode, listener);
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String errCode, String errMsg) {
                        ToastUtil.showLongToast(errMsg);
                        reloadReports(taskId, deptCode, listener);
                    }
                })
                .execute();
    }

    /**
     * taskId must be a decimal number string, since Long.parseLong throws NumberFormatException
     * otherwise; for example "1024" becomes 1024L.
     */
    private void reloadReports(String taskId, String deptCode, OnDataLoadedListener listener) {
        List<AbnormityReportResult> abnormalList = DatabaseHelper.getInstance().queryAbnormityReports(Long.parseLong(taskId), deptCode);
        listener.onLoaded(abnormalList);
    }
}
