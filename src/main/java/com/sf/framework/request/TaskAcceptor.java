/*
 * Runs acceptance of a driver task or a customized task. Each path first checks the vehicle code
 * with the server, then records the start and opens a hand-off screen. The driver-task path chains
 * VehicleCheckRequest, finishAccept and DriverTaskLogUploadRequest; when the upload succeeds it
 * updates the local database, starts GPS collection and broadcasts a list refresh. The customized
 * path chains CustomizeVehicleCheckRequest and SaveTaskAndStartLogRequest before updating the
 * local task. The constructor used decides which path has its data, and finishCallback is invoked
 * only from the failure dialogs' callbacks.
 */
package com.sf.framework.request;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.network.http.ApiResponse;
import com.sf.app.library.json.StringUtils;
import com.sf.app.library.service.BackgroundTaskService;
import com.sf.carrier.activities.MessageResultDialog;
import com.sf.contacts.domain.DriverTaskLog;
import com.sf.contacts.domain.TaskStateType;
import com.sf.framework.TransitApplication;
import com.sf.framework.activities.customize.CustomizeHandOffActivity;
import com.sf.framework.domain.Action;
import com.sf.framework.domain.TaskOperateType;
import com.sf.framework.local.ChildTaskLocal;
import com.sf.framework.local.DriverTaskLocal;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.DeviceUtil;
import com.sf.framework.util.LocationUtil;
import com.sf.framework.util.PreferenceCache;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.util.VehicleCodeHistory;
import com.sf.itsp.domain.CustomizeTaskResult;
import com.sf.itsp.domain.CustomizeTaskTemplateResult;
import com.sf.itsp.domain.DriverTaskLogResult;
import com.sf.itsp.domain.LocationInfo;
import com.sf.itsp.service.task.GpsGenerationTask;
import com.sf.itsp.service.task.UploadDriveLogTask;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.trtms.enterprise.R;

import java.util.List;

/**
 * 揽件执行器
 *
 * {@link DriverTaskLocal}
 * {@link CustomizeTaskTemplateResult}
 */
public class TaskAcceptor {
    /**
     * Operation type ordinal written into the accept log; it depends on the declaration order of
     * TaskOperateType.
     */
    private static final int ACCEPT_TYPE = TaskOperateType.Accept.ordinal();

    private Context context;
    private Activity activity;
    private DriverTaskLocal driverTask;
    private String driverId;
    private Action finishCallback;
    private CustomizeTaskTemplateResult customizeTemplate;
    private String copilot; // 副驾驶

    /**
     * For acceptDriverTask; driverId is passed on as the vehicle code, and customizeTemplate stays
     * null.
     */
    public TaskAcceptor(Context context,
                        Activity activity,
                        DriverTaskLocal driverTask,
                        String driverId,
                        Action finishCallback) {
        this.context = context;
        this.activity = activity;
        this.driverTask = driverTask;
        this.driverId = driverId;
        this.finishCallback = finishCallback;
    }

    /**
     * For acceptCustomizeTask; driverTask stays null, so acceptDriverTask on this instance would
     * fail when it reads driverTask.
     */
    public TaskAcceptor(Context context,
                        Activity activity,
                        CustomizeTaskTemplateResult customizeTemplate,
                        String copilot,
                        String driverId,
                        Action finishCallback) {
        this.context = context;
        this.activity = activity;
        this.customizeTemplate = customizeTemplate;
        this.copilot = copilot;
        this.driverId = driverId;
        this.finishCallback = finishCallback;
    }

    /**
     * A network error is handled like success, so the accept log upload is still tried; only a
     * business error stops here, showing the server message and then calling finishCallback.
     */
    public void acceptDriverTask() {
        // 揽件, 向服务端发送车辆校验信息
        new VehicleCheckRequest(context).setDriverTaskId(driverTask.getId())
                .setVehicleCode(driverId)
                .setDeptCode(driverTask.getDeptCode())
                .withLoading(context.getString(R.string.verifying), activity) // 校验提示信息
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) { // 校验成功
                        finishAccept(driverId);
                    }
                }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String code, String msg) { // 网络异常时仍能上传揽件记录
                finishAccept(driverId);
            }
        }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String code, String msg) {
                // 业务异常时处理并中断揽件
                new MessageResultDialog().showFailureWithCallback(activity.getFragmentManager(), msg,
                        new Action() {
                            @Override
                            public void perform() {
                                finishCallback.perform();
                            }
                        });
            }
        }).execute();
    }

    public void acceptCustomizeTask() {
        new CustomizeVehicleCheckRequest(context).setVehicleCode(driverId)
                .withLoading(context.getString(R.string.verifying), activity)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        // Without a template nothing happens on success, not even finishCallback.
                        if (customizeTemplate != null) {
                            initCustomizeTask(driverId, customizeTemplate);
                            // 保存成功揽件记录
                            VehicleCodeHistory.addVehicleCode(context, driverId);
                        }
                    }
                }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String s, String s1) {
                // Unlike the driver-task path, a network error here only shows a toast and the
                // task is not started.
                ToastUtil.showLongToast(context.getString(R.string.net_error_3));
            }
        }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String s, String s1) {
                new MessageResultDialog().showFailureWithCallback(activity.getFragmentManager(), s1, new Action() {
                    @Override
                    public void perform() {
                        finishCallback.perform();
                    }
                });
            }
        }).execute();
    }

    /**
     * The steps do not wait for one another: the log upload is asynchronous, so the vehicle is
     * remembered and all app notifications are cleared even if the upload is skipped or later
     * fails.
     */
    private void finishAccept(String vehicleCode) {
        uploadAcceptLog(vehicleCode);

        saveRecentVehicle(vehicleCode);

        NotificationManager notificationManager;
        notificationManager = (NotificationManager)context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    private void uploadAcceptLog(String vehicleCode) {
        // The upload is skipped with a toast when offline or when the task has no child tasks, and
        // nothing is reported back to finishAccept.
        if (!DeviceUtil.isNetworkConnected(context)) {
            ToastUtil.showLongToast(context.getString(R.string.check_net));
            return;
        }
        if (driverTask.getChildTask() == null || driverTask.getChildTask().isEmpty()) {
            ToastUtil.showLongToast(context.getString(R.string.no_child_task_start_failed));
            return;
        }
        LocationUtil.saveCurrentLocation();
        // Only the first child task is used, and its dept code fills both dept code arguments of
        // the log.
        ChildTaskLocal childTask = driverTask.getChildTask().get(0);
        DriverTaskLog log = DriverTaskLogResult.buildAcceptDriverTaskLog(driverTask.getId(), vehicleCode,
                ACCEPT_TYPE, DateTimeUtil.nowDate(), childTask.getId(), childTask.getDeptCode(),
                childTask.getDeptCode(), driverTask.getVehicleNumber());
        uploadDriverTaskLog(log);
    }

    /**
     * Keeps up to five recent vehicle codes, newest first: with [A,B,C,D,E], adding F inserts it
     * at index 0 for six entries, then index 5 is removed, leaving [F,A,B,C,D]. A code already
     * present returns early, so its position does not change.
     */
    private void saveRecentVehicle(String vehicleCode) {
        PreferenceCache cache = new PreferenceCache(context, "vehicle_serial");
        List<String> codeList = cache.getList("vehicle_code_list");
        if (codeList.contains(vehicleCode)) {
            return;
        }
        codeList.add(0, vehicleCode);
        if (codeList.size() > 5) {
            codeList.remove(5);
        }
        cache.putList("vehicle_code_list", codeList);
    }

    /**
     * Local state changes only on server success: the task becomes Running and is saved with its
     * log, the hand-off page opens, GPS collection starts and the refresh broadcast goes out. Both
     * failure callbacks only toast and log, leaving the local task unchanged.
     */
    private void uploadDriverTaskLog(final DriverTaskLog driverTaskLog) {
        new DriverTaskLogUploadRequest(context)
                .setDriverTaskLog(driverTaskLog)
                .setDeptCode(driverTask.getDeptCode())
                .withLoading(context.getString(R.string.plz_wait_while_uploading), activity)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        driverTask.setState(TaskStateType.Running.type);
                        // 更新运单状态
                        DatabaseHelper.getInstance().saveDriverTaskLocal(driverTask);
                        // 存储日志记录
                        DatabaseHelper.getInstance().replaceDriverTaskLog(
                                DriverTaskLogResult.convertFromDriverTaskLog(driverTaskLog,
                                        driverTask.getDeptCode()));

                        openHandOffPage(); // 打开交接页面
                        BackgroundTaskService.startTask(GpsGenerationTask.class, context); // 开启GPS采集服务
                        sendRefreshBroadcast();
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String code, String msg) {
                        ToastUtil.showLongToast(context.getString(R.string.activate_fail_retry));
                        Log.i(UploadDriveLogTask.class.getName(), " handle error " +
                                "" + driverTaskLog.getDriverTaskId() + " child task id "
                                + driverTaskLog.getChildTaskId());
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String code, String msg) {
                        ToastUtil.showLongToast(context.getString(R.string.activate_fail_retry_2));
                        Log.i(UploadDriveLogTask.class.getName(), " network error " +
                                "" + driverTaskLog.getDriverTaskId() + " child task id "
                                + driverTaskLog.getChildTaskId());
                    }
                })
                .execute();
    }

    /**
     * The hand-off activity class comes from the current user type; the task travels as a
     * Serializable extra under driver_task_local, and finishNamedActivities runs after
     * startActivity.
     */
    private void openHandOffPage() {
        Intent intent = new Intent(context,
                TransitApplication.getInstance().getUserType().handOffActivityClass);
        Bundle bundle = new Bundle();
        bundle.putSerializable("driver_task_local", driverTask);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        TransitApplication.getInstance().finishNamedActivities();
    }

    private void initCustomizeTask(final String vehicleCode, final CustomizeTaskTemplateResult template) {
        final CustomizeTaskResult task = CustomizeTaskResult.buildFromTemplateAndMakeItRunning(template, vehicleCode);
        task.setCopilot(copilot);
        // 1 when a non-blank copilot was given, else 0.
        task.setIsCopilot(StringUtils.isNotBlank(copilot) ? 1 : 0);
        task.setVehicleCode(vehicleCode);
        // Read once here and reused for the database update after the server succeeds.
        final LocationInfo location = TransitApplication.getInstance().getLocationInfo();
        new SaveTaskAndStartLogRequest(TransitApplication.getInstance().getApplicationContext())
                .prepare(task, TransitApplication.getInstance().getLocationInfo())
                .withLoading(context.getString(R.string.init_task_upload_log), activity)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        // The hand-off screen opens before the local update, so it is already open
                        // if updateCustomizeTaskStatus fails and the retry toast appears.
                        openCustomizeHandOff(task);
                        if (!DatabaseHelper.getInstance().updateCustomizeTaskStatus(task,
                                location, vehicleCode)) {
                            ToastUtil.showLongToast(context.getString(R.string.init_task_fail_retry));
                        } else {
                            TransitApplication.getInstance().finishNamedActivities();
                        }
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String s, String s1) {
                        // Business errors show the server's message unchanged.
                        ToastUtil.showLongToast(s1);
                    }
                }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String s, String s1) {
                ToastUtil.showLongToast(context.getString(R.string.init_task_fail));
            }
        }).execute();
    }

    /**
     * The task is passed as the customize_task extra; finishNamedActivities runs after
     * startActivity.
     */
    private void openCustomizeHandOff(CustomizeTaskResult task) {
        Intent intent = new Intent(TransitApplication.getInstance(), CustomizeHandOffActivity.class);
        intent.putExtra("customize_task", task);
        activity.startActivity(intent);
        TransitApplication.getInstance().finishNamedActivities();
    }

    /**
     * Receivers must read the extras under exactly driverTaskId and dept_Code.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent("BROADCAST_FOR_TASK_START_REFRESH_LIST");
        intent.putExtra("driverTaskId", driverTask.getId());
        intent.putExtra("dept_Code", driverTask.getDeptCode());
        context.sendBroadcast(intent);
    }


}
