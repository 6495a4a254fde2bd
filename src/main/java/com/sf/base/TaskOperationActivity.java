/*
 * Drives a driver's step-by-step work on one task (start, arrive, leave, finish) and keeps GPS
 * recording, local storage and the routing list in step with it. A tap on the operate button
 * passes a debounce, network and location check, then an electronic-fence request, then a confirm
 * dialog built by showCheckDepartDialog, and finally handleOperateClick picks the action from the
 * operation's current state. Start and leave on non-DDS tasks go through a scan screen whose
 * result returns in onActivityResult, while DDS tasks confirm in a dialog and submit with no scan
 * code. Each successful submit refreshes the button label and list, and finishing persists the
 * state, stops GPS and broadcasts a refresh. Two receivers, registered on the first resume and
 * removed in onDestroy, apply task-log and abnormal-report upload results to the screen.
 */
package com.sf.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.baidu.mtjstatsdk.StatSDKService;
import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.base.report.AbnormalReportActivity;
import com.sf.carrier.activities.AlertTipsDialog;
import com.sf.carrier.activities.OperationResultDialog;
import com.sf.contacts.domain.ChildTask;
import com.sf.contacts.domain.DriverTaskWithStateArray;
import com.sf.contacts.domain.TaskStateType;
import com.sf.framework.TransitApplication;
import com.sf.framework.activities.ChangeShiftsActivity;
import com.sf.framework.activities.ExternalDriverChangeShiftsActivity;
import com.sf.framework.activities.ExternalSwapVehicleActivity;
import com.sf.framework.activities.ScanLeaveTaskActivity;
import com.sf.framework.activities.ScanStartTaskActivity;
import com.sf.framework.activities.abnormal.ExceptionLocalActivity;
import com.sf.framework.activities.abnormal.ServerExceptionListActivity;
import com.sf.framework.activities.setting.WebActivity;
import com.sf.framework.request.ElectronicFenceRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.dialog.CheckDepartmentRadiationDialog;
import com.sf.framework.dialog.dialogbuilder.CheckDepartRadiateBean;
import com.sf.framework.dialog.dialogbuilder.DialogActionCallback;
import com.sf.framework.domain.ApprovalStatus;
import com.sf.framework.domain.ChangeShifts;
import com.sf.framework.domain.TaskOperateType;
import com.sf.framework.local.DriverTaskLocal;
import com.sf.framework.local.LogReport;
import com.sf.framework.local.LogReportResult;
import com.sf.framework.util.AppUtil;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.DeviceUtil;
import com.sf.framework.util.DialogUtil;
import com.sf.framework.util.LocationUtil;
import com.sf.framework.util.NavigationUtil;
import com.sf.framework.util.StatsHelper;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.itsp.util.StringValidator;
import com.sf.itsp.domain.CheckDepartRadiusResult;
import com.sf.itsp.domain.DriveVehicleDetailResult;
import com.sf.itsp.domain.DriverTaskLogResult;
import com.sf.itsp.domain.LocationInfo;
import com.sf.trtms.enterprise.R;

import java.util.List;
import java.util.UUID;

/**
 * Subclasses can change scan validation, the swap-vehicle and change-shift screens, and the finish
 * commit, while the step logic itself reads the inherited task, operation and routingAdapter.
 */
public class TaskOperationActivity extends BaseRoutingActivity {

    /**
     * Used both as the start-scan request code and as the scan_type extra, so onActivityResult can
     * tell a start scan from a leave scan (333).
     */
    public static final int startOperateType = TaskOperateType.Start.ordinal();
    /**
     * Only one fence-result dialog is kept: a new one dismisses the previous before it shows.
     */
    private CheckDepartmentRadiationDialog radiationDialog;
    private View handoverCodeView;
    protected Button reportButton;
    protected Button operateButton;
    protected View operateLayout;
    protected View shiftButton;
    protected View shiftVehicleButton;
    /**
     * Both receivers are created in onCreate but only registered in onResume, so they receive
     * nothing before the first resume.
     */
    private BroadcastReceiver abnormalReceiver;
    private BroadcastReceiver taskLogReceiver;
    /**
     * Guards against registering twice on repeated resumes and against unregistering receivers
     * that were never registered.
     */
    private boolean receiversRegistered;
    // 运力申请返回状态
    private boolean isApproving;
    /**
     * Set from the approval status; together with isApproving it hides the operate controls in
     * refreshOperation.
     */
    private boolean isApproved;
    // operate button time out
    private long lastClickTime = 0;
    /**
     * Prefixes for log lines; joined with "/" they read like "taskId=12/; deptCode=A1".
     */
    private String logTaskInfo;
    private String logDeptInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAbnormalReceiver();
        initTaskLogReceiver();
        // Runs after super.onCreate because it reads task, which must be non-null by then or the
        // string building fails.
        initLogInfo();
    }

    private void initLogInfo() {
        logTaskInfo = "taskId=" + task.getId();
        logDeptInfo = "; deptCode=" + task.getDeptCode();
    }

    private void initTaskLogReceiver() {
        taskLogReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that arrive before an operation exists are dropped rather than
                // applied to nothing.
                if (operation != null) {
                    // Missing extras default to 0 for the ids and false for the UI flag; the
                    // operation decides what to do with those values.
                    long childTaskId = intent.getLongExtra("childTaskId", 0L);
                    int operateType = intent.getIntExtra("operateType", 0);
                    boolean updateUI = intent.getBooleanExtra("updating_routing_ui", false);
                    operation.updateTaskStatus(childTaskId, operateType, updateUI);
                    // The list is redrawn even when updateUI is false, so row states always
                    // reflect the status just applied.
                    routingAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    private void initAbnormalReceiver() {
        abnormalReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Same guard as the task-log receiver: upload results before the operation is
                // loaded are ignored.
                if (operation != null) {
                    String uuid = intent.getStringExtra("abnormal_uuid");
                    boolean result = intent.getBooleanExtra("abnormal_upload_result", false);
                    // Marks the report with this uuid as uploaded or failed in the abnormal view,
                    // then refreshes the navigation bar so its counts follow.
                    updateAbnormalUpload(uuid, result);
                    refreshAfterAbnormal();
                }
            }
        };
    }

    private void refreshAfterAbnormal() {
        refreshNavigationBar();
    }

    /**
     * Restarts GPS recording for the current vehicle, account, task, department and child task;
     * refreshOperation calls it on every refresh of an unfinished task.
     */
    private void startGps() {
        String restartGpsTitle = getString(R.string.task_route_recover);
        String restartGps = getString(R.string.start_restart_GPS);
        // A report is sent and a local log line written before recording starts, so the restart is
        // traced even if recording fails.
        LogReportResult.sendLogReport(buildLogReport(restartGpsTitle, restartGps));
        Logger2.log("TaskOperationActivity", "start GPS, " + logTaskInfo + "/" + logDeptInfo);
        LocationUtil.startGpsRecording(task.getVehicleNumber(),
                AppPreferences.getLoginAccountId(getApplicationContext()), task.getId(),
                getDeptCode(), operation.getChildTaskId(),
                "");
    }

    @Override
    protected void initViews() {
        super.initViews();
        operateLayout = findViewById(R.id.operate_layout);
        reportButton = (Button) findViewById(R.id.report_button);
        operateButton = (Button) findViewById(R.id.operate_button);
        handoverCodeView = findViewById(R.id.btn_handover_code);
        bindReportButton();
        bindOperateButton();
        bindHandoverButton();
        // The navigate button is always shown here; the dialog it opens does nothing once the task
        // is finished.
        navigateButton.setVisibility(View.VISIBLE);
        navigateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContinueNavigateDialog();
            }
        });
    }

    @Override
    protected void readTask() {
        super.readTask();
        // The handover-code entry is only ever made visible, never hidden, so it stays shown for
        // DDS tasks.
        if (DriverTaskLocal.isDDSTask(task)) {
            handoverCodeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void applyApprovalStatus(DriverTaskWithStateArray detailResult) {
        super.applyApprovalStatus(detailResult);
        // The approval status is compared as an ordinal of ApprovalStatus; both flags are
        // recomputed on every call, so a later status clears an earlier one.
        isApproving = detailResult.getApprovalStatus()
                .equals(ApprovalStatus.APPROVING.ordinal());
        isApproved = detailResult.getApprovalStatus()
                .equals(ApprovalStatus.APPROVED.ordinal());
    }

    /**
     * Offers navigation to the operation's current location; it returns early when the task is
     * finished or no operation is loaded yet.
     */
    protected void showContinueNavigateDialog() {
        if (task.hasFinish()) {
            return;
        }
        if (operation == null) {
            return;
        }
        // The location is captured when the dialog is built, so confirming navigates to that point
        // even if the current location changes while the dialog is open.
        final LocationInfo locationInfo = operation.getCurrentLocation();
        String title = getString(R.string.dialog_title);
        String description = String.format(getString(R.string.navigate_to_continue), locationInfo.getAddress());
        DialogUtil.createAlertDialogWithCancel(title, description, new DialogUtil.OnConfirmListener() {
            @Override
            public void onConfirm() {
                NavigationUtil.navigateTo(TaskOperationActivity.this,
                        locationInfo.getLatitude(), locationInfo.getLongitude());
            }
        }).showDialog(getFragmentManager());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent resultIntent) {
        // Every result first re-enables the operate button, because buildTitle and the leave path
        // disable it before launching a scan.
        super.onActivityResult(requestCode, resultCode, resultIntent);
        operateButton.setEnabled(true);

        // Any non-OK result, including from the swap-vehicle screen, is logged and reported as a
        // cancelled scan and nothing else happens.
        if (resultCode != RESULT_OK) {
            String cancleScan = getString(R.string.cancle_scan);
            Logger2.log("TaskOperationActivity", "cancel scan, " + logTaskInfo + "/" + logDeptInfo);
            String cancleScanDescription = getString(R.string.cancle_scan_back_to_navigate);
            LogReportResult.sendLogReport(buildLogReport(cancleScan, cancleScanDescription));
            return;
        }

        // 7777 is the request code used by gotoSwapVehicle; a returned vehicle number is pushed
        // into the operation, the task, the info view and GPS recording so all four agree.
        if (requestCode == 7777 && resultIntent != null) {
            String newVehicleNumber = resultIntent
                    .getStringExtra("vehicleNumber");
            operation.setVehicleCode(newVehicleNumber);
            task.setVehicleNumber(newVehicleNumber);
            commonInfoView.setModel(task);
            LocationUtil.setVehicleNumber(newVehicleNumber);

            return;
        }

        // A 7777 result with no intent, or an 815 result, only reloads the task from its source.
        if (requestCode == 7777 || requestCode == 815) {
            loadTask();
            return;
        }

        // The leave branch needs a result intent; the start branch is entered on the request code
        // alone.
        if (requestCode == startOperateType
                || (requestCode == 333 && resultIntent != null)) {
            Bundle extras = resultIntent.getExtras();
            int resultType = extras.getInt("result_type");
            // A result_type of 2 ends handling with no message and no submit.
            if (resultType == 2) {
                return;
            }
            final String pinOrBarcode = extras
                    .getString("result_string");
            // The scanned value is accepted for FengChi tasks whatever its form, and otherwise
            // only when it is an ID card number; anything else shows a toast asking for the
            // correct seal number.
            if (DriverTaskLocal.isFengChiTask(task) || StringValidator.isIdCardNumber(pinOrBarcode)) {
                if (requestCode == startOperateType) {
                    String scanSuc = getString(R.string.start_scan_suc);
                    Logger2.log("TaskOperationActivity", "start scan success, " + logTaskInfo + "/" + logDeptInfo);
                    String backToNavigate = getString(R.string.start_scan_suc_back_navigate);
                    LogReportResult.sendLogReport(buildLogReport(scanSuc, backToNavigate));
                    // Scan success is reported before isScanValid runs, so a subclass rejection
                    // still leaves the success log behind.
                    if (!isScanValid(pinOrBarcode)) {
                        return;
                    }
                    showScanConfirmDialog(pinOrBarcode,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    startTask(pinOrBarcode);
                                }
                            });
                }

                // Not an else: both checks read the same request code, and at most one of them can
                // match a given result.
                if (requestCode == 333) {
                    DialogUtil.showAlertDialog(
                            getResources().getString(R.string.dialog_title),
                            getResources()
                                    .getString(R.string.rout_leave_tip), this,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    leaveTask(pinOrBarcode);
                                }
                            });
                }
            } else {
                ToastUtil.showLongToastRes(R.string.scan_correct_seal_logo_number);
            }
        }
    }

    /**
     * Submits the leave step with the scanned code, or null for DDS tasks; the state check stops a
     * second submit when the step has already moved on.
     */
    private void leaveTask(String pinOrBarcode) {
        if (!operation.isStationLeaveOperation()) {
            Logger2.log("TaskOperationActivity", "has leaved");
            return;
        }
        // submitLog returns whether the step was recorded; only then are the UI refreshed and
        // navigation to the next point offered.
        if (operation.submitLog(getApplicationContext(), pinOrBarcode)) {
            String leaveSuc = getString(R.string.leave_suc);
            String leaveDialog = getString(R.string.leave_pop_dialog);
            LogReportResult.sendLogReport(buildLogReport(leaveSuc, leaveDialog));
            Logger2.log("TaskOperationActivity", "leave success, " + logTaskInfo + "/" + logDeptInfo);
            refreshRoutingUi();
            showContinueNavigateDialog();
        }
    }

    /**
     * Submits the start step; the start time is copied from the task before submitting so the log
     * carries the planned start.
     */
    private void startTask(String pinOrBarcode) {
        Logger2.log("TaskOperationActivity", "START confirm click");
        if (!operation.isStartOperation()) {
            Logger2.log("TaskOperationActivity", "has started");
            return;
        }
        operation.setStartTime(task.getStartDate());
        if (operation.submitLog(getApplicationContext(), pinOrBarcode)) {
            String startTaskSuc = getString(R.string.start_suc);
            String dialogPopFrom = getString(R.string.start_pop_dialog);
            LogReportResult.sendLogReport(buildLogReport(startTaskSuc, dialogPopFrom));
            Logger2.log("TaskOperationActivity", "START success");
            refreshRoutingUi();
            showContinueNavigateDialog();
        }
    }

    /**
     * Hook for subclasses to reject a scanned start code before the confirm dialog; returning
     * false ends handling silently.
     */
    protected boolean isScanValid(String pinOrBarcode) {
        /* 默认校验通过 */
        return true;
    }

    /**
     * Looks up the stored drive-vehicle detail of the START operation for one child task and
     * department.
     */
    protected DriveVehicleDetailResult queryDriveVehicleDetail(
            long childTaskId, String deptCode) {
        return DatabaseHelper.getInstance().queryDriveVehicleDetail(childTaskId,
                DriveVehicleDetailResult.DriveOperationType.START.ordinal(), deptCode);
    }

    /**
     * Re-enables the button and labels it with the current step, so after a submit it names the
     * next action.
     */
    protected void refreshRoutingUi() {
        operateButton.setEnabled(true);
        operateButton.setText(operation.getCurrentTaskNo());
        Logger2.log("TaskOperationActivity", "update routing , currentOperationName=" + operation.getCurrentTaskNo()
                + ", " + logTaskInfo + "/" + logDeptInfo);
        routingAdapter.notifyDataSetChanged();
    }

    private void showScanConfirmDialog(String pinOrBarcode,
            View.OnClickListener onClickListener) {
        // FengChi tasks get the electronic-lock wording, other tasks the seal-number wording, each
        // formatted with the scanned value.
        DialogUtil.showAlertDialog(
                getResources()
                        .getString(R.string.SCAN_CONFIRM_DIALOG_TITLE),
                String.format(
                        getString(DriverTaskLocal.isFengChiTask(task)
                                ? R.string.electronic_lock_code_format
                                : R.string.SCAN_SEAL_LOGO_NUMBER_RESULT_TEXT),
                        pinOrBarcode), this, onClickListener);
    }

    @Override
    protected void onAbnormalViewClick() {
        // Hands the abnormal view's current result to the local exception screen.
        Intent intent = new Intent(getApplicationContext(), ExceptionLocalActivity.class);
        intent.putExtra("abnormal_info", abnormalView.getAbnormalResult());
        startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.task_operation_layout;
    }

    /**
     * override to refresh childTask operate state.
     */
    @Override
    protected void refreshOperation(List<ChildTask> childTasks, List<DriverTaskLogResult> taskLogs) {
        // Server logs are saved first and then read back from the database, so the base class
        // works on the stored copy rather than the list passed in.
        DatabaseHelper.getInstance().saveTaskLogs(getDriverTaskId(), getDeptCode(), taskLogs);
        super.refreshOperation(childTasks,
                Lists.newArrayList(DatabaseHelper.getInstance().queryTaskLogs(getDriverTaskId(), getDeptCode())));
        boolean isFinish = operation.hasLastTaskFinished();
        // Operate controls hide when the last step is finished or when an approval is pending or
        // granted; otherwise they show.
        operateLayout.setVisibility((isFinish || isApproving || isApproved) ? View.GONE
                : View.VISIBLE);
        // On finish the task is marked finished in the database and navigation is hidden; an
        // unfinished task gets its button relabelled and GPS restarted on every refresh.
        if (isFinish) {
            setCommonInfoVisible(true);
            task.setState(TaskStateType.Finish.type);
            DatabaseHelper.getInstance().updateTask(task);
            navigateButton.setVisibility(View.GONE);
        } else {
            operateButton.setText(operation.getCurrentTaskNo());
            startGps();
        }
    }

    @Override
    protected void onExceptionListClick() {
        // Statistics are initialised before the event is sent, so the event is recorded even if
        // nothing else has set them up.
        StatsHelper.initStatistics(getApplicationContext());
        StatSDKService.onEvent(getApplicationContext(), "eventButton",
                "driverAbnormityList", AppUtil
                        .getMobileStatisticsAppKey(getApplicationContext()));
        Intent intent = new Intent(getApplicationContext(), ServerExceptionListActivity.class);
        intent.putExtra("driverTaskId", getDriverTaskId());
        intent.putExtra("dept_Code", task.getDeptCode());
        startActivity(intent);
    }

    @Override
    protected int getMenuLayoutRes() {
        return R.layout.task_operation_menu_layout;
    }

    /**
     * The report screen gets the task, child task, current operation type and both neighbouring
     * departments, so the report is tied to where the driver is on the route.
     */
    protected void bindReportButton() {
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent reportIntent = new Intent(
                        getApplicationContext(),
                        AbnormalReportActivity.class);
                reportIntent.putExtra("driverTaskId", task.getId());
                reportIntent
                        .putExtra("childTaskId", operation.getChildTaskId());
                reportIntent.putExtra("operateType", operation.getOperateType());
                reportIntent.putExtra("previous_department",
                        operation.getPreviousDepartmentCode());
                reportIntent.putExtra("next_department",
                        operation.getNextDepartmentCode());
                reportIntent.putExtra("dept_Code", task.getDeptCode());
                startActivity(reportIntent);
            }
        });
    }

    protected void bindOperateButton() {
        operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce on server time: a click at t+1500 ms after one accepted at t gives 1500
                // < 2000 and only shows a toast; the time is stored only for clicks that pass, so
                // blocked clicks do not extend the wait.
                if (DateTimeUtil.getServerTimeMillis() - lastClickTime < 2000) {
                    ToastUtil.showLongToastRes(R.string.click_fast_tip);
                    return;
                }
                lastClickTime = DateTimeUtil.getServerTimeMillis();
                // Without a network connection the fence request cannot run, so the click stops
                // here with a tip dialog.
                if (!DeviceUtil.isNetworkConnected(getApplicationContext())) {
                    AlertTipsDialog alertTipsDialog = new AlertTipsDialog();
                    alertTipsDialog.show(getFragmentManager(), getString(R.string.check_the_network_available));
                    return;
                }
                // 检查GPS是否开启
                if (!DeviceUtil.isGpsOrNetworkEnabled(TaskOperationActivity.this)) {
                    // Confirming opens the system location settings; the click still ends here and
                    // must be repeated once location is on.
                    DialogUtil.showAlertDialog(getString(R.string.dialog_title),
                            getString(R.string.gps_open_confirm_description),
                            TaskOperationActivity.this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(
                                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(intent);
                                }
                            });
                    return;
                }
                checkDepartRadiation();

            }

        });
    }

    private void bindHandoverButton() {
        handoverCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(TaskOperationActivity.this,
                        WebActivity.class);
                // The H5 URL carries three query parameters in order: login account, requirement
                // id and next department code.
                intent.putExtra("url",
                        AppUtil.getDdsHandoverCodeOperUrl(TaskOperationActivity.this)
                                + "?"
                                + getString(R.string.dds_h5_params_1_format,
                                        AppPreferences.getLoginAccountId(TaskOperationActivity.this))
                                + "&"
                                + getString(
                                        R.string.dds_h5_params_2_format,
                                        String.valueOf(task.getRequireId()))
                                + "&"
                                + getString(R.string.dds_h5_params_3_format,
                                        operation.getNextDepartmentCode()));
                Logger2.log("TaskOperationActivity",
                        getString(R.string.open_ddsH5_page)
                                + getString(R.string.task_id) + task.getId() + ",resourceId=" +
                                AppPreferences.getLoginAccountId(TaskOperationActivity.this)
                                + ",requirementId=" + task.getRequireId() + ",cityCode=" + operation.getNextDepartmentCode());
                intent.putExtra("titleResId", R.string.handover_detail);
                // Cache is disabled so the handover page is always loaded fresh.
                intent.putExtra("is_disallow_cache", true);// ddsh5页面都需要禁止本地缓存
                startActivity(intent);
            }
        });
    }

    /**
     * Decides whether the driver may act at the current position before handleOperateClick runs.
     */
    private void checkDepartRadiation() {
        TransitApplication app = TransitApplication.getInstance();
        LocationInfo info = app.getLocationInfo();
        // A location older than five minutes skips the fence request and goes straight to the
        // dialog with code 2.
        if (!info.isInFiveMinutes()) {
            String description = getString(R.string.check_depart_radiate_locate_failed);
            Logger2.log("TaskOperationActivity", description);
            showCheckDepartDialog(new CheckDepartRadiateBean(2, operation.getCurrentTaskNo()));
        } else {
            String description = getString(R.string.check_depart_radiate_locate_success);
            Logger2.log("TaskOperationActivity", description);
            // Builds the fence request from the fresh location, child task, department and task
            // id, with a loading indicator tied to this screen.
            new ElectronicFenceRequest(getApplicationContext())
                    .setLocation(info)
                    .setChildTaskId(operation.getChildTaskId())
                    .setDeptCode(getDeptCode())
                    .setTaskId(task.getId())
                    .withLoading(getString(R.string.requesting), this)
                    .setSuccessListener(new SuccessCallback() {
                        @Override
                        public void onSuccess(ApiResponse result) {
                            Logger2.log("TaskOperationActivity",
                                    result.message);
                            // The response body is parsed into CheckDepartRadiusResult; its
                            // isRange flag alone chooses between acting now and showing the
                            // dialog.
                            CheckDepartRadiusResult departResult = JsonUtils.fromJson(
                                    result.body,
                                    TypeToken.get(CheckDepartRadiusResult.class));
                            if (departResult.isRange()) {
                                // 在电子围栏范围内(允许出发)
                                handleOperateClick();
                            } else {
                                // 不在电子围栏范围（不允许出发）
                                showCheckDepartDialog(new CheckDepartRadiateBean(1, operation.getCurrentTaskNo()));
                            }
                        }
                    })
                    .setErrorListener(new FailureCallback() {
                        // A server-side failure is treated like a stale location: code 2 dialog,
                        // and the user can still confirm.
                        @Override
                        public void onFailure(String code, String message) {
                            Logger2.log("TaskOperationActivity", message);
                            showCheckDepartDialog(new CheckDepartRadiateBean(2, operation.getCurrentTaskNo()));
                        }
                    }).setNetworkErrorListener(new NetworkErrorCallback() {
                        // A network failure also leads to the code 2 dialog, so the three
                        // non-range cases share one path.
                        @Override
                        public void onNetworkError(String code, String message) {
                            Logger2.log("TaskOperationActivity", message);
                            showCheckDepartDialog(new CheckDepartRadiateBean(2, operation.getCurrentTaskNo()));
                        }
                    }).execute();
        }
    }

    /**
     * Records the fence result on the operation before the user answers, so the scope flag is set
     * whether they confirm or cancel.
     */
    protected void showCheckDepartDialog(CheckDepartRadiateBean bean) {
        operation.setInGpsScope(bean.isInGpsScope());
        // Dismissing the previous dialog keeps a single fence dialog on screen when the check runs
        // again quickly.
        if (radiationDialog != null) {
            radiationDialog.dismiss();
        }
        radiationDialog = new CheckDepartmentRadiationDialog.CheckDepartRadiateDialogBuilder()
                .setTitle(getString(R.string.dialog_title))
                .setFirstButton(getString(R.string.dialog_cancel_button), R.drawable.dialog_btn_cancel, null)
                .setSecondButton(getString(R.string.dialog_confirm_button), R.drawable.dialog_btn_confirm,
                        new DialogActionCallback.ClickListener() {
                            @Override
                            public void onClick(View view) {
                                // For DDS tasks at start or leave, confirming submits directly
                                // with no further dialog or scan; every other case goes through
                                // handleOperateClick.
                                if (DriverTaskLocal.isDDSTask(task)
                                        && (operation.isStartOperation() || operation.isStationLeaveOperation())) {
                                    operateDdsTask();

                                } else {
                                    handleOperateClick();
                                }
                            }
                        })
                .setBean(bean).build();
        radiationDialog.showDialog(getFragmentManager());
    }

    /**
     * Submits a DDS start or leave with no scan code; start is checked first and returns, so one
     * confirm submits at most one step.
     */
    private void operateDdsTask() {
        if (operation.isStartOperation()) {
            String ddsTaskStartSuc = getString(R.string.dds_task_start_suc);
            String startSuc = getString(R.string.start_suc);
            LogReportResult.sendLogReport(buildLogReport(ddsTaskStartSuc, startSuc));
            startTask(null);
            return;
        }

        if (operation.isStationLeaveOperation()) {
            leaveTask((String) null);
        }
    }

    /**
     * Starting a DDS task asks for confirmation; other tasks disable the button and open the start
     * scan, and onActivityResult re-enables it.
     */
    protected void buildTitle() {
        if (DriverTaskLocal.isDDSTask(task)) {
            showDdsConfirm(getString(R.string.make_sure_start));
        } else {
            operateButton.setEnabled(false);
            gotoScanStart();
        }
    }

    /**
     * Picks the action from the operation's state; start returns early, and the later checks run
     * in sequence against the state as it is at each check.
     */
    private void handleOperateClick() {
        if (operation.isStartOperation()) {
            String recordPressStart = getString(R.string.start);
            String recordButtonFrom = getString(R.string.press_start_button);
            LogReportResult.sendLogReport(buildLogReport(recordPressStart, recordButtonFrom));
            Logger2.log("TaskOperationActivity", "click start button, " + logTaskInfo + "/" + logDeptInfo);
            buildTitle();
            return;
        }
        // Arrival needs no scan; it shows a confirm dialog and submits only when the user
        // confirms.
        if (operation.isStationArriveOperation()) {
            Logger2.log("TaskOperationActivity", "click arrive button, " + logTaskInfo + "/" + logDeptInfo);
            DialogUtil.showAlertDialog(getString(R.string.dialog_title),
                    getString(R.string.rout_point_tip), this,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // isStationArriveOperation is checked again at confirm time because state can change
                            // while the dialog is open. The commit happens only if that check
                            // still passes.
                            if (operation.isStationArriveOperation()
                                    && operation.submitLog(getApplicationContext())) {
                                refreshRoutingUi();
                            }
                        }
                    });
        }

        if (operation.isStationLeaveOperation()) {
            Logger2.log("TaskOperationActivity", "click leave button, " + logTaskInfo + "/" + logDeptInfo);
            // DDS leave confirms in a dialog and returns; other tasks disable the button and open
            // the leave scan with request code 333.
            if (DriverTaskLocal.isDDSTask(task)) {
                showDdsConfirm(getString(R.string.make_sure_leave));
                return;
            }
            operateButton.setEnabled(false);
            gotoScanLeave();
        }

        // The finish step goes to the finish confirmation in requestAbnormalities.
        if (operation.isFinishOperation()) {
            Logger2.log("TaskOperationActivity", "click finish button, " + logTaskInfo + "/" + logDeptInfo);
            requestAbnormalities();
        }
    }

    /**
     * Shared confirm dialog for DDS start and leave; the state is read again when the user
     * confirms, so it submits whichever of the two steps is current then.
     */
    private void showDdsConfirm(String title) {
        Logger2.log("TaskOperationActivity", "try to operate DDS task, show start or leave confirm dialog, "
                + logTaskInfo + "/" + logDeptInfo);
        DialogUtil.showAlertDialog(getResources().getString(
                R.string.dialog_title), title, this,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (operation.isStartOperation()) {
                            startTask(null);
                            return;
                        }
                        if (operation.isStationLeaveOperation()) {
                            leaveTask((String) null);
                        }
                    }
                });
    }

    /**
     * Reports the finish attempt and asks for confirmation; all timing data is set and the finish
     * submitted only on confirm.
     */
    protected void requestAbnormalities() {
        Logger2.log("TaskOperationActivity", "try to finish task, show finish confirm dialog, " + logTaskInfo + "/" + logDeptInfo);
        String finishTask = getString(R.string.try_finish_task);
        String finishDialog = getString(R.string.pop_task_finish_sure);
        LogReportResult.sendLogReport(buildLogReport(finishTask, finishDialog));
        DialogUtil.showAlertDialog(
                getResources().getString(R.string.dialog_title),
                getResources().getString(R.string.rout_finish_tip), this,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Start and finish times come from the task's planned dates before the
                        // finish is submitted.
                        operation.setStartTime(task.getStartDate());
                        operation.setFinishTime(task.getEndDate());
                        // With more than one log in memory the depart time is the log at the Start
                        // ordinal; otherwise the first stored Start log is used, and with none
                        // found the depart time is left as it was.
                        if (taskLogs.size() > 1) {
                            operation.setDepartTime(taskLogs.get(TaskOperateType.Start.ordinal())
                                    .getOperateTime());
                        } else {
                            List<DriverTaskLogResult> driverTaskLogResults = DatabaseHelper.getInstance()
                                    .queryTaskLogsByType(getDriverTaskId(), getDeptCode(), TaskOperateType.Start.ordinal());
                            if (driverTaskLogResults.size() > 0) {
                                operation.setDepartTime(driverTaskLogResults.get(0).getOperateTime());
                            }
                        }

                        // The task is committed as finished only when submitLog reports the finish
                        // step was recorded.
                        if (operation.submitLog(getApplicationContext())) {
                            String confirmFinish = "finish confirm dialog,click confirm button";
                            Logger2.log("TaskOperationActivity", confirmFinish + ", " + logTaskInfo + "/" + logDeptInfo);
                            String finishSuc = getString(R.string.finish_task_suc);
                            String pressSure = getString(R.string.pop_finish_press_sure);
                            LogReportResult.sendLogReport(buildLogReport(finishSuc, pressSure));
                            commitFinishTask(TaskStateType.Finish.type, getString(R.string.task_completed));
                        }
                    }
                });
    }

    /**
     * Closes the task: the button stays disabled, the state is saved, GPS and location stop, a
     * success dialog shows, and a broadcast carries the task id and department for screens
     * listening to that action.
     */
    protected void commitFinishTask(int taskState, String stateDescription) {
        operateButton.setEnabled(false);
        routingAdapter.notifyDataSetChanged();
        String finishLog = getString(R.string.finish_task_suc);
        String stopGpsLog = getString(R.string.stop_gps);
        LogReportResult.sendLogReport(buildLogReport(finishLog, stopGpsLog));
        Logger2.log("TaskOperationActivity", "commitFinishTask and stop GPS, " + logTaskInfo + "/" + logDeptInfo);
        task.setState(taskState);
        DatabaseHelper.getInstance().updateTask(task);
        // Recording stops before location updates, and both stop here so no points are logged for
        // a finished task.
        LocationUtil.stopGpsRecording();
        LocationUtil.stopLocation();
        new OperationResultDialog().showSuccess(getFragmentManager(), stateDescription);
        Intent intentFinish = new Intent("BROADCAST_FOR_TASK_FINISH_REFRESH_LIST");
        intentFinish.putExtra("driverTaskId", task.getId());
        intentFinish.putExtra("dept_Code", task.getDeptCode());
        sendBroadcast(intentFinish);
    }

    /**
     * Reports the start-scan navigation, then opens the start scan with startOperateType as both
     * scan type and request code.
     */
    protected void gotoScanStart() {
        Logger2.log("TaskOperationActivity", "gotoScanStartVehicleSerialActivity");

        String scanTitle = getString(R.string.start_scan);
        String scanFrom = getString(R.string.navigate_to_start_scan);
        LogReportResult.sendLogReport(buildLogReport(scanTitle, scanFrom));

        startScanActivity(startOperateType, ScanStartTaskActivity.class);
    }

    private void gotoScanLeave() {
        Logger2.log("TaskOperationActivity", "gotoScanLeaveVehicleSerialActivity, " + logTaskInfo + "/" + logDeptInfo);

        String leaveScan = getString(R.string.leave_scan);
        String leaveFrom = getString(R.string.navigate_to_leave_scan);
        LogReportResult.sendLogReport(buildLogReport(leaveScan, leaveFrom));

        startScanActivity(333,
                ScanLeaveTaskActivity.class);
    }

    /**
     * The scan type doubles as the request code, which is how onActivityResult routes a start scan
     * versus a leave scan; the whole task goes along as a serializable extra.
     */
    private void startScanActivity(int scanType, Class<?> targetActivityClass) {
        Intent startIntent = new Intent(getApplicationContext(),
                targetActivityClass);
        Bundle bundle = new Bundle();
        bundle.putSerializable("driver_task_local", task);
        startIntent.putExtra("scan_type", scanType);
        startIntent.putExtras(bundle);
        startActivityForResult(startIntent, scanType);
    }

    @Override
    protected void bindButtonListeners(View view) {
        super.bindButtonListeners(view);
        shiftButton = view.findViewById(R.id.shift_button);
        shiftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing shifts is refused with a toast until the task has started.
                if (!operation.isAfterStart()) {
                    ToastUtil.showLongToast(getString(R.string.change_shift_after_start_action_tip));
                    return;
                }
                gotoChangeShifts();
                // The popup is dismissed after the next screen is launched, on both menu buttons.
                dismissPopup();
            }
        });
        shiftVehicleButton = view.findViewById(R.id.shift_vehicle_btn);
        shiftVehicleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSwapVehicle();
                dismissPopup();
            }
        });
    }

    /**
     * Launched with request code 7777 so onActivityResult can apply the new vehicle number this
     * screen returns.
     */
    protected void gotoSwapVehicle() {
        Intent intent = new Intent(getApplicationContext(), getSwapVehicleActivity());
        intent.putExtra("deptCode", task.getDeptCode());
        intent.putExtra("taskId", task.getId());
        intent.putExtra("vehicleNumber",
                task.getVehicleNumber());
        intent.putExtra("childTaskId", operation.getChildTaskId());
        intent.putExtra("task_biz_type", task.getBizType());
        startActivityForResult(intent, 7777);
    }

    /**
     * Subclasses return a different swap-vehicle screen; this screen uses the external one.
     */
    protected Class getSwapVehicleActivity() {
        return ExternalSwapVehicleActivity.class;
    }

    @Override
    protected void updateExceptionButton(View v) {
        super.updateExceptionButton(v);
        // Shift change is offered only to a driver user, on an unfinished task, with a non-blank
        // copilot account.
        int visibility = TransitApplication.getInstance().getUserType().isDriver
                && !operation.hasLastTaskFinished()
                && !StringUtils.isBlank(task.getCopilotAccount())
                ? View.VISIBLE : View.GONE;
        // 隐藏moreOperationButton
        moreOperationButton.setVisibility(View.GONE);
        shiftButton.setVisibility(visibility == View.VISIBLE ? View.VISIBLE
                : View.GONE);
    }

    /**
     * Builds a shift change that moves the task from the main driver to the copilot, stamped now
     * and by the logged-in account.
     */
    private void gotoChangeShifts() {
        Intent intent = new Intent(getApplicationContext(),
                openMoreOperation());
        ChangeShifts shifts = new ChangeShifts();
        shifts.setNewEmpCode(task.getCopilotAccount());// 新班组号
        shifts.setOldEmpCode(task.getMainDriverAccount());// 旧班组号
        shifts.setOperator(AppPreferences
                .getLoginAccountId(getApplication()));
        shifts.setOperateTime(DateTimeUtil.nowDate());
        // A random UUID per launch gives each shift-change request its own serial, so two launches
        // never share one.
        shifts.setShiftsSerial(UUID.randomUUID().toString());
        shifts.setTaskId(getDriverTaskId());
        shifts.setIsCustomizeTask(0);
        shifts.setDeptCode(getDeptCode());
        shifts.setVehicleCode(task.getVehicleNumber());
        intent.putExtra("shifts", shifts);
        intent.putExtra("driverTaskLocal", task);
        startActivity(intent);
    }

    /**
     * Subclasses return a different change-shift screen; the default is the external driver one.
     */
    protected Class<? extends ChangeShiftsActivity> openMoreOperation() {
        return ExternalDriverChangeShiftsActivity.class;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered once, at the first resume, and kept until onDestroy, so uploads that end
        // while another screen is on top still update this one.
        if (!receiversRegistered) {
            registerTaskLogReceiver();
            registerAbnormalReceiver();
            receiversRegistered = true;
        }
        // Local abnormal reports are reloaded on every resume, unlike the receivers, which
        // register once.
        loadLocalAbnormal();
    }

    private void registerAbnormalReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("abnormal_uploaded");
        registerAppReceiver(abnormalReceiver, filter);
    }

    private void registerTaskLogReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("task_log_uploaded");
        registerAppReceiver(taskLogReceiver, intentFilter);
    }

    /**
     * From API 33 the receiver is registered as not exported; on older versions senders must hold
     * this app's internal broadcast permission.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, getPackageName() + ".permission.INTERNAL_BROADCAST", null);
        }
    }

    /**
     * Applies one upload result, matched by uuid, to the abnormal view.
     */
    private void updateAbnormalUpload(String uuid, boolean isSuccess) {

        abnormalView.updateUploadState(uuid, isSuccess);
    }

    @Override
    protected void onDestroy() {
        // The flag covers a destroy that happens before the first onResume registered them.
        if (receiversRegistered && abnormalReceiver != null) {
            unregisterReceiver(abnormalReceiver);
        }
        if (receiversRegistered && taskLogReceiver != null) {
            unregisterReceiver(taskLogReceiver);
        }
        // Reset so a reused instance would register again on its next resume.
        receiversRegistered = false;
        super.onDestroy();
    }

    /**
     * Every report is tied to this task's id, department and vehicle number, with the given title
     * and description.
     */
    private LogReport buildLogReport(String title, String description) {
        return LogReportResult.buildReport(task.getId(), task.getDeptCode(), task.getVehicleNumber(),
                title, description);
    }
}
