/*
 * Shows a driver task before it starts and lets the main driver start it. onCreate takes the task
 * from the intent, sets up the views, then reloads the task from the server. On success the task
 * is rebuilt, with some local fields carried over, and bindTaskView fills the screen and decides
 * whether starting is allowed. Pressing start checks location and timing, then either uploads an
 * accept log and goes straight to the hand-off screen, or begins GPS recording and opens the scan
 * screen. The task field is shared by every callback, and each fetch replaces it.
 */
package com.sf.framework.fragment.task;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.app.library.logger.Logger2;
import com.sf.carrier.activities.AlertTipsDialog;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.carrier.views.requirement.Countdown;
import com.sf.contacts.domain.DriverTaskLog;
import com.sf.contacts.domain.DriverTaskWithStateArray;
import com.sf.contacts.domain.TransitTask;
import com.sf.framework.TransitApplication;
import com.sf.framework.activities.ScanActivity;
import com.sf.framework.domain.ApprovalStatus;
import com.sf.framework.domain.TaskBizType;
import com.sf.framework.domain.TaskOperateType;
import com.sf.framework.local.ChildTaskLocal;
import com.sf.framework.local.DriverTaskLocal;
import com.sf.framework.local.LogReportResult;
import com.sf.framework.request.DriverTaskLogUploadRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.AppUtil;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.DeviceUtil;
import com.sf.framework.util.DialogUtil;
import com.sf.framework.util.LocationUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.TaskDetailView;
import com.sf.itsp.adapter.TransitPointAdapter;
import com.sf.itsp.domain.DriverTaskLogResult;
import com.sf.itsp.domain.User;
import com.sf.itsp.service.task.UploadDriveLogTask;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.ExecutingTaskUtil;
import com.sf.itsp.views.ApprovalProgressView;
import com.sf.trtms.enterprise.R;

import java.util.Collections;

public class TryStartingTaskActivity extends NavigationActivity {

    /**
     * Accept's ordinal serves as the scan type extra and as the request code for the scan screen.
     */
    private static final int ACCEPT_OPERATE_TYPE = TaskOperateType.Accept.ordinal();

    // 审批进度界面
    private ApprovalProgressView approvalProgressView;

    // 参考行驶大概里程
    private TextView referenceMileageText;

    // 每单平均用时
    private TextView consumeTimeText;

    // 任务号
    private TextView orderNumberText;

    // 业务部编码
    private TextView deptCodeText;

    // 需求联系人姓名
    private TextView demandContactName;

    // 需求联系人电话
    private View demandContactDial;

    // 任务状态界面
    private TaskDetailView taskStateView;

    // 快件车好，中转车号
    private String vehicleNumber;

    // 任务
    protected DriverTaskLocal task;

    // 需求类型
    private int requireSource;

    private View countdownLayout;

    private TextView countdownLabel;

    private Countdown countdown;

    private TransitPointAdapter transitPointAdapter;

    /**
     * Read from the intent. A canceled task never shows the start operation, and canceled without
     * hasAssigned switches the state view to vehicle details only.
     */
    private boolean canceled;

    private boolean hasAssigned;

    // 暂停图标
    private ImageView stoppedIcon;

    // 开始任务操作按钮
    private View startTaskOperation;

    private Button startTaskButton;

    @Override
    protected int getTitleRes() {
        return R.string.task_detail;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.try_start_task_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The task must be read before initViews, because showTaskBizType reads it. The views must
        // exist before loadTask, because the fetch callback binds them.
        TransitApplication.getInstance().registerNamedActivity(this, "TryStartingTaskActivity");

        Intent intent = getIntent();
        task = (DriverTaskLocal) intent.getSerializableExtra("driver_task_local");
        // vehicleNumber and requireSource come from the intent copy and are not refreshed when
        // fetchTask replaces the task.
        vehicleNumber = task.getVehicleNumber();
        requireSource = task.getRequireSource();
        canceled = intent.getBooleanExtra("is_canceled", false);
        hasAssigned = intent.getBooleanExtra("has_Assigned", false);

        initViews();
        loadTask();
    }

    private void fetchTask(long taskId) {
        new DriverTaskQueryRequest(getApplicationContext())
                .setQueryParams(String.valueOf(taskId), task.getDeptCode())
                .withLoading(getString(R.string.load_progress_bar_tip), TryStartingTaskActivity.this)
                .setSuccessListener(new SuccessCallback() {

                    @Override
                    public void onSuccess(ApiResponse response) {
                        // The response body is parsed as one task that carries its state and
                        // approval status.
                        DriverTaskWithStateArray taskWithState = (DriverTaskWithStateArray) JsonUtils.fromJson(response.body, TypeToken.get(DriverTaskWithStateArray.class));

                        refreshApprovalStatus(taskWithState);
                        DriverTaskLocal oldTask = task;
                        // The converter takes a list, so the single result is wrapped and the
                        // first element is taken back.
                        task = DriverTaskLocal.convertFromDriverTaskWithStateArray(Collections.singletonList(taskWithState)).get(0);
                        // Address, city and code fields, contact name, phone, requirement id and
                        // business type are copied from the previous task object so the
                        // replacement keeps them.
                        task.setOriginAddress(oldTask.getOriginAddress());
                        task.setOriginCity(oldTask.getOriginCity());
                        task.setOriginCode(oldTask.getOriginCode());
                        task.setDestinationAddress(oldTask.getDestinationAddress());
                        task.setDestinationCity(oldTask.getDestinationCity());
                        task.setDestinationCode(oldTask.getDestinationCode());

                        task.setFieldBak22(oldTask.getFieldBak22());
                        task.setUserPhone(oldTask.getUserPhone());
                        task.setRequireId(oldTask.getRequireId());
                        task.setBizType(oldTask.getBizType());

                        bindTaskView(task, taskWithState.getApprovalStatus());

                    }
                })
                .setErrorListener(new FailureCallback() {

                    @Override
                    public void onFailure(String code, String message) {
                        // On failure only a toast shows; the start operation stays hidden, as
                        // initViews left it.
                        ToastUtil.showLongToast(message);
                    }
                }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String code, String message) {
                ToastUtil.showLongToast(message);
            }
        })
                .execute();
    }

    protected void refreshApprovalStatus(DriverTaskWithStateArray taskWithState) {
        int approvalStatus = taskWithState.getApprovalStatus();
        approvalProgressView.setCurrentStatus(approvalStatus);

        // The navigation bar's right button is hidden only while approval is in progress.
        if (ApprovalStatus.APPROVING.ordinal() == approvalStatus) {
            navigationBar.setRightButtonImageVisible(View.GONE);
        } else {
            navigationBar.setRightButtonImageVisible(View.VISIBLE);
        }
    }

    public void initViews() {
        // 审批进度界面
        approvalProgressView = (ApprovalProgressView) findViewById(R.id.approval_progress_view);

        // 参考行驶大概里程
        referenceMileageText = (TextView) findViewById(R.id.reference_mileage_text);

        // 每单平均用时
        consumeTimeText = (TextView) findViewById(R.id.single_time_consume);

        // 任务号
        orderNumberText = (TextView) findViewById(R.id.order_number);

        // 业务部编码
        deptCodeText = (TextView) findViewById(R.id.dept_code);

        // 需求联系人姓名
        demandContactName = (TextView) findViewById(R.id.demand_contact_name);

        // 需求联系人电话
        demandContactDial = findViewById(R.id.demand_contact_dial);
        showTaskBizType();

        // 暂停图标
        stoppedIcon = (ImageView) findViewById(R.id.iv_stopped);

        startTaskOperation = findViewById(R.id.start_task_operation);
        // Hidden until bindTaskView knows the driver, cancel state and approval status.
        startTaskOperation.setVisibility(View.GONE);

        initTaskStateView();

        countdownLayout = findViewById(R.id.ll_time_count_down);
        countdownLabel = (TextView) findViewById(R.id.time_count_down_label);
        countdown = (Countdown) findViewById(R.id.time_count_down);

        ListView transitPointList = (ListView) findViewById(R.id.transit_point_list);
        transitPointAdapter = new TransitPointAdapter(getApplicationContext());
        // Dividers are shown only when requireSource equals 5.
        transitPointAdapter.setShowDivider(requireSource == 5);
        transitPointList.setAdapter(transitPointAdapter);

        startTaskButton = (Button) findViewById(R.id.start_task);

        // For the SF user type the start button is hidden, whatever bindTaskView decides later.
        if (TransitApplication.getInstance().getUserType() == User.UserType.SF) {
            startTaskButton.setVisibility(View.GONE);
        }

        startTaskButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Without GPS or network location the task is not started; the dialog offers to
                // open the system location settings.
                if (!DeviceUtil.isGpsOrNetworkEnabled(TryStartingTaskActivity.this)) {
                    DialogUtil.showAlertDialog(getString(R.string.dialog_title), getString(R.string.gps_open_confirm_description), TryStartingTaskActivity.this, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });
                } else {
                    // More than 30 minutes before departure, starting needs an extra confirmation;
                    // otherwise it starts at once.
                    if (isTooEarlyToStart()) {
                        DialogUtil.createAlertDialogWithCancel(getString(R.string.dialog_title), getString(R.string.whether_fore_start_task), new DialogUtil.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                startTask();
                            }
                        })
                                .showDialog(getFragmentManager());
                    } else {
                        startTask();
                    }

                }
            }

        });

        findViewById(R.id.ll_dial).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dialing is skipped when the task has no phone number.
                if (task == null || TextUtils.isEmpty(task.getUserPhone())) {
                    return;
                }
                AppUtil.dialPhone(TryStartingTaskActivity.this, task.getUserPhone());
            }
        });

    }

    private void showTaskBizType() {
        // Only tasks that are not express show the business type row; for express tasks it stays
        // as the layout leaves it.
        if (!DriverTaskLocal.isExpressTask(task)) {
            TextView referenceTaskTypeText = (TextView) findViewById(R.id.reference_task_type_text);
            View rlTaskBizType = findViewById(R.id.rl_task_biz_type);
            referenceTaskTypeText.setText(TaskBizType.getTypeName(task.getBizType()));
            rlTaskBizType.setVisibility(View.VISIBLE);
        }
    }

    private void startTask() {
        // The button press is reported and logged before any check, so even blocked attempts are
        // recorded.
        LogReportResult.sendReport(task.getId(), task.getDeptCode(),
                vehicleNumber, getString(R.string.start_task),
                getString(R.string.press_start_task_btn));
        Logger2.log(TryStartingTaskActivity.class.getSimpleName(), "startTask taskId="
                        + task.getId() + "; deptCode=" + task.getDeptCode());
        if (DeviceUtil.checkGpsEnabledWithDialog(this)) {
            // With requireSource 6, the network and running-task checks, GPS recording and
            // scanning are all skipped; the accept log for the first child is uploaded, and
            // success opens the hand-off screen.
            if (requireSource == 6) {
                // 直接上传接单记录，成功后进入交接界面
                ChildTaskLocal childTask = task.getChildTask().get(0);
                uploadDriveLog(DriverTaskLogResult.buildAcceptDriverTaskLog(task.getId(),
                        vehicleNumber, ACCEPT_OPERATE_TYPE, DateTimeUtil
                                .nowDate(), childTask.getId(), childTask
                                .getDeptCode(), childTask.getDeptCode(), task.getVehicleNumber()));
                return;
            } else if (!DeviceUtil.isNetworkConnected(getApplicationContext())) {
                new AlertTipsDialog().show(getFragmentManager(), getString(R.string.check_the_network_available));
                return;
            } else if (ExecutingTaskUtil.hasRunningTaskForCurrentUser()) {
                new AlertTipsDialog().show(getFragmentManager(), getString(R.string.do_not_operate_mutiple_task));
                return;
            }

            // GPS recording starts before the scan screen opens and is tied to the first child
            // task's id.
            LocationUtil.init(getApplicationContext());
            LocationUtil.startGpsRecording(
                    vehicleNumber,
                    AppPreferences.getLoginAccountId(this),
                    task.getId(),
                    task.getDeptCode(),
                    task.getChildTask().get(0).getId(), "");
            openScan(task);
        }
    }

    // 距出发时间超过 30 分钟
    private boolean isTooEarlyToStart() {
        // Uses server time. Departure at 10:00 with server time 09:20 leaves 40 minutes, more than
        // 30, so it is too early.
        return task.getStartDate().getTime() - DateTimeUtil.getServerTimeMillis() > 1000 * 60 * 30;
    }

    private void initTaskStateView() {
        taskStateView = new TaskDetailView(getApplicationContext(), getWindow().getDecorView(), true);
    }

    // 打开扫描界面
    private void openScan(DriverTaskLocal task) {
        Intent intent = new Intent(getApplicationContext(), ScanActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("driver_task_local", task);
        intent.putExtra("scan_type", ACCEPT_OPERATE_TYPE);
        intent.putExtras(bundle);
        startActivityForResult(intent, ACCEPT_OPERATE_TYPE);
    }

    /**
     * 接受任务之后跳转到交接界面
     */
    private void openHandOff() {
        // The hand-off screen class depends on the user type. finish removes this screen, so going
        // back does not return to it.
        Intent intent = new Intent(getApplicationContext(), TransitApplication.getInstance().getUserType().handOffActivityClass);
        Bundle b = new Bundle();
        b.putSerializable("driver_task_local", task);
        intent.putExtras(b);
        startActivity(intent);
        finish();
    }

    /**
     * Only success moves on. Either failure shows a retry toast and logs the task and child ids,
     * and the user stays on this screen to try again.
     */
    private void uploadDriveLog(final DriverTaskLog driverTaskLog) {
        new DriverTaskLogUploadRequest(getApplicationContext())
                .setDriverTaskLog(driverTaskLog)
                .setDeptCode(task.getDeptCode())
                .withLoading(getString(R.string.plz_wait_while_uploading), TryStartingTaskActivity.this)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        openHandOff();
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        ToastUtil.showLongToast(getString(R.string.activate_fail_retry));
                        Log.i(UploadDriveLogTask.class.getName(), " handle error " + driverTaskLog.getDriverTaskId()
                                + " child task id " + driverTaskLog.getChildTaskId());
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String code, String message) {
                        ToastUtil.showLongToast(getString(R.string.activate_fail_retry_2));
                        Log.i(UploadDriveLogTask.class.getName(), " network error " + driverTaskLog.getDriverTaskId()
                                + " child task id " + driverTaskLog.getChildTaskId());
                    }
                })
                .execute();
    }

    protected void loadTask() {
        fetchTask(task.getId());
    }

    /**
     * The task parameter is the object fetchTask just stored in the field.
     */
    protected void bindTaskView(final DriverTaskLocal task, Integer approvalStatus) {

        referenceMileageText.setText(String.format(getResources().getString(R.string.total_miles_with_string_format),
                StringUtils.toPlainDecimal(task.getTotalMiles())));
        // Time per order is the hours between the start and end dates, shown with two decimals.
        consumeTimeText.setText(String.format(getResources().getString(R.string.each_time_cost_text),
                StringUtils.formatTwoDecimals(DateTimeUtil.hoursBetween(task.getStartDate(),
                        task.getEndDate()))));
        orderNumberText.setText(StringUtils.formatNineDigits(task.getId()));
        deptCodeText.setText(task.getDeptCode());

        demandContactName.setText(TextUtils.isEmpty(task.getFieldBak22()) ?
                getString(R.string.default_none) : task.getFieldBak22());
        demandContactDial
                .setVisibility(TextUtils.isEmpty(task.getUserPhone()) ? View.GONE
                        : View.VISIBLE);

        boolean isMainDriver = isMainDriver(task);
        // The stopped icon shows only when approval status is APPROVED. The start operation shows
        // only for the main driver of a task that is not canceled and whose status is neither
        // APPROVING nor APPROVED.
        stoppedIcon.setVisibility(ApprovalStatus.APPROVED.ordinal() == approvalStatus ? View.VISIBLE : View.GONE);
        startTaskOperation.setVisibility(isMainDriver && !canceled && ApprovalStatus.APPROVING.ordinal() != approvalStatus
                && ApprovalStatus.APPROVED.ordinal() != approvalStatus ? View.VISIBLE : View.GONE);

        // 任务状态显示
        updateTaskState(task);

        countdown.setOnFinishListener(new Countdown.FinishListener() {

            @Override
            public void onFinish() {
                countdown.setVisibility(View.GONE);
                // When the countdown ends, a task whose start passed at least the overdue time
                // from preferences gets its start button disabled. For example, with a 60-minute
                // limit, a task that started 90 minutes ago is marked out of date.
                if (DateTimeUtil.getServerTimeMillis() - task.getStartDate().getTime() >= AppPreferences
                        .getTaskOverdueTime(getApplicationContext())) {
                    disableStartButton();
                    countdownLabel.setText(R.string.driver_task_execute_out_of_date);
                } else {
                    countdownLabel.setText(R.string.out_of_date);
                }
            }
        });

        // 开始倒计时
        if (task.getStartDate().getTime() - DateTimeUtil.getServerTimeMillis() < AppPreferences
                .getTaskStartEarlyTime(getApplicationContext())) {
            countdownLabel.setText(R.string.distance_departure_time);
            countdownLayout.setVisibility(View.VISIBLE);
            countdown.startCountdown(task.getStartDate());
        } else {
            countdownLayout.setVisibility(View.GONE);
            startTaskButton.setText(R.string.too_early_start_task);
            disableStartButton();
        }

        transitPointAdapter.setItems(task.getChildTask());
    }

    private void disableStartButton() {
        startTaskButton.setEnabled(false);
        // A disabled button also gets a fixed background color so it looks inactive.
        startTaskButton.setBackgroundColor(Color.parseColor("#666495ED"));
    }

    private void updateTaskState(DriverTaskLocal task) {
        // Only a canceled task that has not been assigned shows vehicle type, capacity and stop
        // flag; every other case binds the full driver task.
        if (canceled && !hasAssigned) {
            TransitTask transitTask = new TransitTask();
            transitTask.setVehicleType(task.getVehicleType());
            transitTask.setCapacityWeight(task.getCapacityWeight());
            transitTask.setIsStop(task.getIsStop());
            taskStateView.bindVehicleDetails(transitTask);
        } else {
            taskStateView.bindDriverTask(task);
        }
    }

    public boolean isMainDriver(DriverTaskLocal task) {
        // The main driver is the one whose login account id equals the task's main driver account.
        return AppPreferences.getLoginAccountId(TransitApplication.getInstance()).equals(task.getMainDriverAccount());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The report is sent after super.onBackPressed, using the task that is current at that
        // moment.
        LogReportResult.sendReport(task.getId(), task.getDeptCode(),
                task.getVehicleNumber(), getString(R.string.back),
                getString(R.string.press_back_to_task_list));
        Logger2.log(TryStartingTaskActivity.class.getSimpleName(), "onBackPressed taskId="
                        + task.getId() + "; deptCode=" + task.getDeptCode());
    }

}
