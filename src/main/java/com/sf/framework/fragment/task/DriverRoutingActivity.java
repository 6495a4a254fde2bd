/*
 * Shows one driver task in an executing-task view: summary figures, a status icon, approval
 * progress, and a list of route points mixed with abnormity reports. The task id, temporary flag
 * and department code come from the launching intent. Each resume sends a refresh broadcast, and
 * the receiver registered in onCreate answers it by calling loadTask. loadTask fetches the task,
 * binds it, then starts loadRouteLogs, which fetches driver task logs and, for tasks flagged
 * abnormal, abnormity reports before filling the list. The driverTask and childTaskList fields set
 * by bindTaskInfo are read later by the route-log callbacks and the popup buttons.
 */
package com.sf.framework.fragment.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.network.http.ApiResponse;
import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.contacts.domain.ChildTask;
import com.sf.contacts.domain.DriverTaskLog;
import com.sf.contacts.domain.DriverTaskWithStateArray;
import com.sf.contacts.domain.TaskStateType;
import com.sf.framework.NavigationBar;
import com.sf.framework.TransitApplication;
import com.sf.framework.activities.abnormal.ServerExceptionListActivity;
import com.sf.framework.domain.ApprovalStatus;
import com.sf.framework.local.DriverTaskLocal;
import com.sf.framework.request.AbnormityReportRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.TaskDetailView;
import com.sf.itsp.adapter.ExecutingRouteAdapter;
import com.sf.itsp.domain.AbnormalRouteDetail;
import com.sf.itsp.domain.AbnormityReportResult;
import com.sf.itsp.domain.ExecutingRouteDetail;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.itsp.util.LoadingDialog;
import com.sf.itsp.views.ApprovalProgressView;
import com.sf.trtms.enterprise.R;

import java.util.List;

/**
 * The navigationBar read in updateApprovalStatus is not declared in this class, so it is inherited
 * from NavigationActivity; the navigationBar in initViews is a separate local variable.
 */
public class DriverRoutingActivity extends NavigationActivity {

    private TextView referenceMileageText;
    private TextView transportTimesText;
    private TextView singleTimeConsumeText;
    private ImageView statusIcon;

    private TextView orderNumberText;
    private ApprovalProgressView approvalProgressView;
    private TaskDetailView taskInfoView;

    private String driverTaskId;
    /**
     * When true, the route adapter starts expanded; it is read only once, in initViews.
     */
    private boolean isTemporaryTask;
    private String deptCode;
    private ExecutingRouteAdapter routeAdapter;
    /**
     * Local copy of the last loaded task; it stays null until the first successful loadTask, so
     * the more button does nothing before then.
     */
    private DriverTaskLocal driverTask;
    /**
     * Child tasks of the last loaded task, used as input to RouteDetailUtils.buildRouteDetails.
     */
    private List<ChildTask> childTaskList;
    /**
     * Route points rebuilt on each route-log load; buildRouteList iterates over this list, so it
     * must be assigned before that call.
     */
    private List<ExecutingRouteDetail> routeDetails;
    /**
     * Latest abnormity reports; filled only when the loaded task is flagged abnormal.
     */
    private List<AbnormityReportResult> abnormityReports;
    /**
     * Rebuilt by setupMorePopup each time it opens, and closed by a second button tap or a touch
     * on the activity.
     */
    private PopupWindow morePopupWindow;
    /**
     * Registered on the application context, so onDestroy must unregister it or it outlives the
     * activity.
     */
    private BroadcastReceiver refreshReceiver;

    @Override
    protected int getLayoutRes() {
        return R.layout.driver_task_detail_executing_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent extras must be read before initViews, which uses isTemporaryTask to configure
        // the adapter.
        getDataFromIntent();
        initViews();
        // Registered before onResume sends the first refresh broadcast, so that broadcast reaches
        // loadTask.
        registerRefreshReceiver();
    }

    @Override
    protected int getTitleRes() {
        return R.string.task_detail;

    }

    /**
     * The extra keys are driverTaskId, is_temporary_task (default false) and dept_Code; a missing
     * string extra leaves its field null.
     */
    private void getDataFromIntent() {
        this.driverTaskId = getIntent().getStringExtra("driverTaskId");
        this.isTemporaryTask = getIntent().getBooleanExtra("is_temporary_task", false);
        this.deptCode = getIntent().getStringExtra("dept_Code");

    }

    private void registerRefreshReceiver() {
        // onResume sends this same action string, and the receiver checks it again before
        // reloading.
        IntentFilter filter = new IntentFilter("BROADCAST_FOR_REFRESH_EXECUTING_TASK_LIST");
        refreshReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if ("BROADCAST_FOR_REFRESH_EXECUTING_TASK_LIST".equals(intent.getAction())) {
                    loadTask();
                }
            }

        };
        getApplicationContext().registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void onResume() {
        // Every resume reloads the task through the receiver registered in registerRefreshReceiver,
        // including the first resume after onCreate.
        getApplicationContext().sendBroadcast(new Intent("BROADCAST_FOR_REFRESH_EXECUTING_TASK_LIST"));
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the error is logged and destruction continues.
        try {
            getApplicationContext().unregisterReceiver(refreshReceiver);
        } catch (IllegalArgumentException e) {
            Logger2.error("receiver not registered", e);
        }
        super.onDestroy();
    }

    private void initViews() {

        referenceMileageText = (TextView) findViewById(R.id.reference_mileage_text);
        transportTimesText = (TextView) findViewById(R.id.transport_times);
        singleTimeConsumeText = (TextView) findViewById(R.id.single_time_consume);
        statusIcon = (ImageView) findViewById(R.id.status_icon);
        orderNumberText = (TextView) findViewById(R.id.order_number);
        approvalProgressView = (ApprovalProgressView) findViewById(R.id.approval_progress_view);

        // This view receives each loaded task through showTaskLocal.
        taskInfoView = new TaskDetailView(getApplicationContext(), getWindow().getDecorView(), true);
        View navigateButton = findViewById(R.id.navigate_button);
        navigateButton.setVisibility(View.GONE);

        ListView listView = (ListView) findViewById(R.id.transit_point_list);
        routeAdapter = new ExecutingRouteAdapter(getApplicationContext());
        // Temporary tasks show their route list expanded.
        routeAdapter.setExpanded(isTemporaryTask);
        // The listener overrides nothing, so the interface declares no method that must be
        // implemented.
        routeAdapter.setListener(new ExecutingRouteAdapter.ExecutingRouteListener() {});
        listView.setAdapter(routeAdapter);

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setRightButtonImage(R.drawable.more);

        navigationBar.setOnRightImageButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button toggles: a tap closes an open popup, and with no loaded task it does
                // nothing.
                if (morePopupWindow != null && morePopupWindow.isShowing()) {
                    morePopupWindow.dismiss();
                } else if (driverTask != null) {
                    // The popup is rebuilt on each open, so its buttons use the current
                    // driverTask.
                    setupMorePopup();
                    morePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, 10, 150); // 此处为透明窗口的弹出位置，按照实际坐标改变

                }
            }
        });

        // The dialog stays open until a loadTask success or failure callback dismisses it.
        showLoadingDialog();

    }

    /**
     * Created in initViews before any load, so the loadTask callbacks have a dialog to dismiss.
     */
    private LoadingDialog loadingDialog;

    private void showLoadingDialog() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoadingTip();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any touch that reaches the activity itself closes the popup.
        if (morePopupWindow != null && morePopupWindow.isShowing()) {
            morePopupWindow.dismiss();
        }
        return super.onTouchEvent(event);
    }

    private void setupMorePopup() {
        View popunwindwow = getLayoutInflater()
            .inflate(R.layout.executing_task_navigation_popup_window, null, false);

        // 最后两个常量，前者是宽度，后者是高度
        morePopupWindow = new PopupWindow(popunwindwow, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The first button opens ServerExceptionListActivity with the id and department code of
        // the loaded task.
        Button buttonFirst = (Button) popunwindwow.findViewById(R.id.button_first);
        buttonFirst.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent gpsIntent = new Intent(getApplicationContext(), ServerExceptionListActivity.class);
                gpsIntent.putExtra("driverTaskId", driverTask.getId());
                gpsIntent.putExtra("dept_Code", driverTask.getDeptCode());
                startActivity(gpsIntent);
                morePopupWindow.dismiss();

            }
        });
        // Only the first and fifth buttons are used; the second, third and fourth are hidden.
        View buttonSecond = popunwindwow.findViewById(R.id.button_second);

        buttonSecond.setVisibility(View.GONE);
        View buttonThird = popunwindwow.findViewById(R.id.button_third);
        buttonThird.setVisibility(View.GONE);
        View buttonFour = popunwindwow.findViewById(R.id.button_four);
        buttonFour.setVisibility(View.GONE);
        View buttonFive = popunwindwow.findViewById(R.id.button_five);
        // Passes the driverTaskId from the intent rather than the loaded task's id, together with
        // the loaded task's vehicle number and department code.
        buttonFive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), CommonTaskMoreOperationActivity.class);
                intent.putExtra("vehicleSerial", driverTask.getVehicleNumber());
                intent.putExtra("taskId", driverTaskId);
                intent.putExtra("dept_Code", driverTask.getDeptCode());
                startActivity(intent);
            }

        });

        // The fifth button is visible only when the current user type has isSf set.
        buttonFive.setVisibility(TransitApplication.getInstance().getUserType().isSf ? View.VISIBLE : View.GONE);
    }

    private void loadTask() {

        // On success the steps run in this order: bind the task (which sets driverTask and
        // childTaskList), start the route-log load that reads them, apply the approval status,
        // then close the dialog.
        new DriverTaskQueryRequest(getApplicationContext())
            .setQueryParams(String.valueOf(driverTaskId), deptCode)
            .setSuccessListener(new SuccessCallback() {

                @Override
                public void onSuccess(ApiResponse response) {
                    DriverTaskWithStateArray driverTask = (DriverTaskWithStateArray) JsonUtils.fromJson(response.body,
                        TypeToken.get(DriverTaskWithStateArray.class));
                    bindTaskInfo(driverTask);

                    // Must come after bindTaskInfo, because the route-log callbacks read
                    // driverTask and childTaskList.
                    loadRouteLogs();
                    updateApprovalStatus(driverTask);
                    loadingDialog.dismiss();
                }

            })
            .setErrorListener(new FailureCallback() {
                @Override
                public void onFailure(String code, String message) {
                    // Both failure paths close the dialog and show the server message; the screen
                    // keeps whatever was bound before.
                    loadingDialog.dismiss();
                    ToastUtil.showLongToast(message);
                }
            })
            .setNetworkErrorListener(new NetworkErrorCallback() {
                @Override
                public void onNetworkError(String code, String message) {
                    loadingDialog.dismiss();
                    ToastUtil.showLongToast(message);
                }
            })
            .execute();

    }

    protected void updateApprovalStatus(DriverTaskWithStateArray driverTask) {
        // The status is compared with ApprovalStatus ordinals, so the numeric code depends on the
        // enum's declaration order.
        int approvalStatus = driverTask.getApprovalStatus();
        approvalProgressView.setCurrentStatus(approvalStatus);
        // While approval is in progress the more button is hidden, so no popup action can be
        // started.
        if (ApprovalStatus.APPROVING.ordinal() == approvalStatus) {
            navigationBar.setRightButtonImageVisible(View.GONE);
        } else {
            navigationBar.setRightButtonImageVisible(View.VISIBLE);
        }
    }

    private void bindTaskInfo(DriverTaskWithStateArray driverTask) {
        // Keeps a converted local copy for the popup, the detail view and the route-log callbacks;
        // the rest of this method reads the server object.
        this.driverTask = DriverTaskLocal.convertFromDriverTaskWithStateArray(driverTask);
        referenceMileageText.setText(String.format(getResources().getString(R.string.total_miles_with_double_format),
            driverTask.getTotalMiles()));
        // The transport-times text is filled but stays hidden.
        transportTimesText.setVisibility(View.GONE);
        transportTimesText.setText(String.format(getResources().getString(R.string.transport_times),
            driverTask.getTransportTimes()));
        // The time per trip is the hours between the task's start and end dates, formatted by
        // StringUtils.formatTwoDecimals.
        singleTimeConsumeText.setText(String.format(getResources().getString(R.string.each_time_cost_text),
            StringUtils.formatTwoDecimals(
                DateTimeUtil.hoursBetween(driverTask.getStartDate(), driverTask.getEndDate()))));

        this.childTaskList = driverTask.getChildTaskList();
        orderNumberText.setText(StringUtils.formatNineDigits(driverTask.getId()));

        // An isAbnormal value of 0 selects the normal finish icon; any other value selects the
        // abnormal one.
        boolean isSuccess = driverTask.getIsAbnormal() == 0;

        // The icon is made visible for every state, but its image is set only for states 10, 5 and
        // Finish; other states keep the layout's image.
        statusIcon.setVisibility(View.VISIBLE);
        if (driverTask.getState() == 10
            || driverTask.getState() == 5
            || driverTask.getState() == TaskStateType.Finish.type) {
            // For example, state 10 or 5 shows the stop icon; Finish with isAbnormal 0 shows
            // finish_as_normal, and with isAbnormal 1 shows finish_as_abnormal.
            statusIcon
                .setImageResource(isStoppable(driverTask) ? R.drawable.stop : getFinishIconResId(isSuccess));
        }
        showTaskLocal(this.driverTask);
    }

    private int getFinishIconResId(boolean isSuccess) {
        return isSuccess ? R.drawable.finish_as_normal : R.drawable.finish_as_abnormal;
    }

    /**
     * True for states 10 and 5, the same pair tested first in bindTaskInfo.
     */
    private boolean isStoppable(DriverTaskWithStateArray driverTask) {
        return driverTask.getState() == 10
            || driverTask.getState() == 5;
    }

    /**
     * Flattens route points and their reports: when hasAbnormal is true, each point is followed by
     * one AbnormalRouteDetail per report. For example, point A with two reports and point B with
     * none give A, r1, r2, B.
     */
    private List<ExecutingRouteDetail> buildRouteList() {
        List<ExecutingRouteDetail> routeList = Lists.newArrayList();
        // routeDetails must be assigned before this runs; each caller in loadRouteLogs sets it
        // first.
        for (ExecutingRouteDetail detail : routeDetails) {
            routeList.add(detail);
            if (detail.hasAbnormal()) {
                for (AbnormityReportResult report : detail.getReportList()) {
                    routeList.add(new AbnormalRouteDetail(report));
                }
            }
        }
        return routeList;
    }

    private void showTaskLocal(DriverTaskLocal driverTask) {

        taskInfoView.bindDriverTask(driverTask);
    }

    /**
     * There are three outcomes. An empty log array builds route points with no log data. Logs for
     * a task with isAbnormal 1 also fetch, store and attach abnormity reports. Logs for any other
     * task are matched to route points only.
     */
    private void loadRouteLogs() {

        new DriverTaskLogSearchRequest(getApplicationContext())
            .setQueryParams(String.valueOf(driverTaskId), deptCode)
            .setSuccessListener(new SuccessCallback() {

                @Override
                public void onSuccess(ApiResponse response) {
                    if (!StringUtils.isEmptyJsonArray(response.body)) {
                        final List<DriverTaskLog> driverTaskLogList = JsonUtils.fromJsonList(response.body,
                            TypeToken.get(DriverTaskLog[].class));
                        // Reads the local copy set by bindTaskInfo; only isAbnormal 1 triggers the
                        // report request.
                        if (driverTask.getIsAbnormal() == 1) {
                            new AbnormityReportRequest(getApplicationContext())
                                .setDriverTaskIdAndDeptCode(String.valueOf(driverTaskId), deptCode)
                                .setSuccessListener(new SuccessCallback() {
                                    @Override
                                    public void onSuccess(ApiResponse response) {
                                        // The reports are saved to the local database under the
                                        // department code before being attached.
                                        abnormityReports = JsonUtils.fromJsonList(response.body,
                                            TypeToken.get(AbnormityReportResult[].class));

                                        DatabaseHelper.getInstance().saveAbnormityReports(abnormityReports,
                                            deptCode);

                                        // Route points are rebuilt from the child tasks on every
                                        // load, with the task id narrowed to int.
                                        routeDetails = RouteDetailUtils.buildRouteDetails(childTaskList,
                                            (int) driverTask.getId());

                                        // The order matters: logs are matched to points first,
                                        // then reports are attached, then the list is flattened.
                                        RouteDetailUtils.findLatestRouteDetail(driverTaskLogList, routeDetails,
                                            false, driverTask.getDeptCode());
                                        RouteDetailUtils.attachAbnormityReports(abnormityReports, routeDetails,
                                            driverTask.getDeptCode());
                                        routeAdapter.setItems(buildRouteList());
                                    }
                                })
                                .setErrorListener(new FailureCallback() {
                                    // When the report request fails, the route list is not
                                    // refreshed on this load.
                                    @Override
                                    public void onFailure(String code, String message) {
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
                        } else {
                            routeDetails = RouteDetailUtils.buildRouteDetails(childTaskList,
                                (int) driverTask.getId());
                            RouteDetailUtils.findLatestRouteDetail(driverTaskLogList, routeDetails, false,
                                driverTask.getDeptCode());
                            routeAdapter.setItems(buildRouteList());
                        }
                    } else {
                        // With no logs, the points are built from the child tasks alone and still
                        // flattened through buildRouteList.
                        routeDetails = RouteDetailUtils.buildRouteDetails(childTaskList,
                            (int) driverTask.getId());
                        routeAdapter.setItems(buildRouteList());
                    }

                }
            })
            .setErrorListener(new FailureCallback() {
                // Route-log failures only show a toast, because loadTask has already dismissed the
                // loading dialog.
                @Override
                public void onFailure(String code, String message) {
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
}
