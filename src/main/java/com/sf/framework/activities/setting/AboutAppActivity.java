/*
 * Shows the app version and name and offers uploading of locally stored log reports. The
 * navigation bar's right button opens a dialog for choosing times; those times select reports in
 * the local database, which are sent in successive requests. uploadLogs fetches the reports for
 * the times and sends them. On success it deletes them and calls itself again while any remain; on
 * either kind of failure it calls updateLogReport on each sent record and stops. A long press on
 * the same button opens the log viewer instead.
 */
package com.sf.framework.activities.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.network.http.ApiResponse;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.framework.NavigationBar;
import com.sf.framework.dialog.LogReportTimeChooseDialog;
import com.sf.framework.local.LogReportResult;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.OperateDataUploadRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.AppUtil;
import com.sf.framework.util.DeviceUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.trtms.enterprise.R;

import java.util.List;

public class AboutAppActivity extends NavigationActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView versionTextView = (TextView) findViewById(R.id.version_view);
        // The label is "V", then the installed version name, then the fixed build suffix in the
        // format string; for example, version name 2.3.1 gives "V2.3.1 Build400 …".
        versionTextView.setText(String.format("V%s Build400 Acme-Shiva-trtms-ground-app", AppUtil.getVersionName(getApplicationContext())));
        TextView appNameTextView = (TextView) findViewById(R.id.app_name_view);
        appNameTextView.setText(DeviceUtil.getAppName());

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setRightButtonText(R.string.upload_log);
        navigationBar.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportTimeChooseDialog timeChooseDialog = new LogReportTimeChooseDialog();
                timeChooseDialog.showDialog(getFragmentManager());
                // The listener is attached after showDialog returns; the chosen times reach it
                // through onTimesChosen.
                timeChooseDialog.setCallback(new LogReportTimeChooseDialog.TimeSelectListener() {
                    @Override
                    public void onTimesChosen(List<String> times) {
                        // Upload in batches of 100 records
                        int criticalNumber = 100;
                        int sum = DatabaseHelper.getInstance().countLogReports(times);
                        // This is the ceiling of sum / 100: sum 250 gives 2 + 1 = 3, sum 200 gives
                        // 2, and sum 0 gives 0, so nothing is sent. count is only compared with
                        // zero here, so the real number of requests depends on how many records
                        // getLogReports returns each time.
                        int count = sum % criticalNumber == 0 ? sum / criticalNumber : sum / criticalNumber + 1;
                        if (count > 0) {
                            // Batches are sent one after another: each successful upload starts
                            // the next while stored reports remain for these times.
                            uploadLogs(times);
                        }
                    }
                });
            }
        });
        navigationBar.findViewById(R.id.right_button).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LogWatcherActivity.class);
                startActivity(intent);
                // Returning true consumes the long press, so the normal click listener does not
                // run when the finger is lifted.
                return true;
            }
        });
    }

    private void uploadLogs(final List<String> times) {
        // The fetched list is final and captured by every callback, so the records removed or
        // updated are exactly the ones sent in this request.
        final List<LogReportResult> dataList = DatabaseHelper.getInstance().getLogReports(times);
        new OperateDataUploadRequest(getApplicationContext())
                .setLogReportList(dataList)
                .withLoading(getString(R.string.plz_wait_while_uploading), AboutAppActivity.this)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        for (LogReportResult result : dataList) {
                            // Deleting the sent records must come before the recount below;
                            // without it the same records would still be counted and uploadLogs
                            // would send them again indefinitely.
                            DatabaseHelper.getInstance().removeLogReport(result.getId());
                        }
                        ToastUtil.showCenterToast(getString(R.string.upload_suc));
                        // Each recursive call is a new request, so the chain ends only when the
                        // removals bring the count for these times to zero or a request fails.
                        if (DatabaseHelper.getInstance().countLogReports(times) > 0) {
                            uploadLogs(times);
                        }
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String responseCode, String msg) {
                        for (LogReportResult result : dataList) {
                            // On failure the records stay in the database, each is passed to
                            // updateLogReport, and no further batch is started.
                            DatabaseHelper.getInstance().updateLogReport(result.getId());
                        }
                        ToastUtil.showCenterToast(getString(R.string.upload_fail_plz_retry));
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String code, String msg) {
                        for (LogReportResult result : dataList) {
                            DatabaseHelper.getInstance().updateLogReport(result.getId());
                        }
                        ToastUtil.showCenterToast(getString(R.string.upload_fail_plz_check_net));
                    }
                }).execute();
    }

    @Override
    protected int getTitleRes() {
        return R.string.about;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.about_app_layout;
    }
}
