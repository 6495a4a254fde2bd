/*
 * Accepts an ordinary driver task by scanning a vehicle code. The scanned code is first verified
 * against the driver task by VehicleCheckRequest. Then, with network and GPS available, an accept
 * log is built and uploaded. On upload success the user type's hand-off screen opens and the named
 * activities are finished. The driver task comes from the driverTaskLocal intent extra and must
 * hold at least one child task, because the log uses the first one's id and department code.
 */
package com.sf.framework.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.network.http.ApiResponse;
import com.sf.carrier.activities.MessageResultDialog;
import com.sf.contacts.domain.DriverTaskLog;
import com.sf.framework.TransitApplication;
import com.sf.framework.domain.Action;
import com.sf.framework.domain.TaskOperateType;
import com.sf.framework.local.ChildTaskLocal;
import com.sf.framework.local.DriverTaskLocal;
import com.sf.framework.request.DriverTaskLogUploadRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.VehicleCheckRequest;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.DeviceUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.domain.DriverTaskLogResult;
import com.sf.itsp.service.task.UploadDriveLogTask;
import com.sf.trtms.enterprise.R;

/**
 * 普通任务捆绑车辆扫码页面
 */
public class CommonTryStartTaskScanActivity extends TryStartTaskScanActivity {
    @Override
    protected void onManualInput() {

    }

    @Override
    protected void onCodeAccepted(final String code) {
        // The code is checked against the driver task id before anything is logged, and a network
        // error only shows a toast without leaving the screen.
        VehicleCheckRequest request = new VehicleCheckRequest(getApplicationContext());
        request.setDriverTaskId(initViews()).setVehicleCode(code).withLoading(getString(R.string.verifying), this)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        handleScanResult(code);
                    }

                }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String code, String msg) {
                ToastUtil.showLongToast(getString(R.string.net_error_2));
            }
            }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String code, String msg) {
                MessageResultDialog errorDialog = new MessageResultDialog();
                errorDialog.showFailureWithCallback(getFragmentManager(), msg,
                        new Action() {
                            @Override
                            public void perform() {
                                // Restarting capture when the failure dialog's action runs lets
                                // the user scan another code.
                                initCaptureFragment();
                            }
                        });
            }
        }).execute();
    }

    private void handleScanResult(String code) {
        // Both checks run after verification succeeds; if either fails, nothing is uploaded and
        // the accept step stops there.
        if (!DeviceUtil.isNetworkConnected(getApplicationContext())) {
            ToastUtil.showLongToast(getString(R.string.check_net));
        } else if (DeviceUtil.checkGpsEnabledWithDialog(this)) {
            ChildTaskLocal childTask = onScanFail();
            // The first child task's department code fills both department arguments, and the
            // operation type is the ordinal of TaskOperateType.Accept.
            DriverTaskLog log = DriverTaskLogResult.buildAcceptDriverTaskLog(initViews(), code,
                    TaskOperateType.Accept.ordinal(), DateTimeUtil.nowDate(), childTask.getId(),
                    childTask.getDeptCode(), childTask.getDeptCode(), initListeners().getVehicleNumber());
            uploadDriverTaskLog(log);
        }
    }

    private void uploadDriverTaskLog(DriverTaskLog log) {
        final long driverTaskId = log.getDriverTaskId();
        DriverTaskLogUploadRequest request = new DriverTaskLogUploadRequest(getApplicationContext());
        request.setDriverTaskLog(log).withLoading(getString(R.string.plz_wait_while_uploading), this)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        // Only a successful upload moves on; failures show a retry toast and log
                        // the driver task id.
                        showConfirmDialog();
                    }
                }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String code, String msg) {
                ToastUtil.showLongToast(getString(R.string.activate_fail_retry));
                Log.i(UploadDriveLogTask.class.getName(), " handle error " + driverTaskId + " child task id "
                        + driverTaskId);
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String code, String msg) {
                ToastUtil.showLongToast(getString(R.string.activate_fail_retry_2));
                Log.i(UploadDriveLogTask.class.getName(), " network error " + driverTaskId + " child task id "
                        + driverTaskId);
            }
        }).execute();
    }

    private void showConfirmDialog() {
        // The target class depends on the logged-in user type. The driver task is forwarded under
        // driver_task_local, a different key from the driverTaskLocal extra this screen reads.
        Intent intent = new Intent(getApplicationContext(), TransitApplication.getInstance().getUserType().handOffActivityClass);
        Bundle bundle = new Bundle();
        bundle.putSerializable("driver_task_local", initListeners());
        intent.putExtras(bundle);
        startActivity(intent);
        // Called after startActivity, so the hand-off screen is already launched when the
        // activities registered by name are finished.
        TransitApplication.getInstance().finishNamedActivities();
    }

    private ChildTaskLocal onScanFail() {
        // The list element is cast to ChildTaskLocal, and get(0) throws if the task has no child
        // tasks.
        return (ChildTaskLocal) initListeners().getChildTask().get(0);
    }

    private long initViews() {
        return initListeners().getId();
    }

    private DriverTaskLocal initListeners() {
        return (DriverTaskLocal) getIntent().getSerializableExtra("driverTaskLocal");
    }

}
