/*
 * Shows an executed task's route as an ordered list of planned steps, each matched with the
 * driver's logged action and any abnormity reports, and offers a menu to open the server exception
 * list or ask to stop the task. onTaskLoaded starts a chain of network requests: driver task logs
 * first, then abnormity reports only when the intent marked the task as abnormal, and finally
 * rebuildRoute. rebuildRoute rebuilds the routeDetails field from childTasks, fills it from the
 * logs and reports, then flattens it so each report follows its step as its own row. Tapping one
 * of those report rows opens the local exception screen.
 */
package com.sf.carrier.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.baidu.mtjstatsdk.StatSDKService;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.contacts.domain.ChildTask;
import com.sf.contacts.domain.DriverTaskLog;
import com.sf.framework.NavigationBar;
import com.sf.framework.activities.abnormal.ExceptionLocalActivity;
import com.sf.framework.activities.abnormal.ServerExceptionListActivity;
import com.sf.framework.domain.ApprovalStatus;
import com.sf.framework.domain.TaskOperateType;
import com.sf.framework.fragment.task.DriverTaskLogSearchRequest;
import com.sf.framework.local.ChildTaskLocal;
import com.sf.framework.request.AbnormityReportRequest;
import com.sf.framework.request.DriverTaskStopRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.AppUtil;
import com.sf.framework.util.StatsHelper;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.TaskCancelWindow;
import com.sf.framework.view.TaskDetailView;
import com.sf.itsp.adapter.ExecutingRouteAdapter;
import com.sf.itsp.domain.AbnormalRouteDetail;
import com.sf.itsp.domain.AbnormityReportResult;
import com.sf.itsp.domain.DriverTaskLogResult;
import com.sf.itsp.domain.ExecutingRouteDetail;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 已执行任务路由和异常情况明细
 */
public class ExecutingTaskRouteDetailActivity extends TaskAssignmentActivity {

    /**
     * 任务的子节点信息(站点)
     */
    private List<ChildTask> childTasks;

    /**
     * 是否标记了异常，根据该标记确定是否起用异常查询
     */
    private boolean abnormal;
    /**
     * 是否标记了临时任务，决定路由明细子项列表的显示
     */
    private boolean temporaryTask;
    /**
     * 任务执行路由列表
     */
    private List<ExecutingRouteDetail> routeDetails;
    /**
     * Holds the flattened rows from bindAssignmentViews, which mix plain steps with
     * AbnormalRouteDetail report rows, so adapter positions follow that flattened order.
     */
    private ExecutingRouteAdapter routeAdapter;
    /**
     * Null until the more button is first tapped; showMoreMenu replaces it with a new window each
     * time the menu opens.
     */
    private PopupWindow popupWindow;

    @Override
    protected int getTitleRes() {
        return R.string.task_detail;
    }

    @Override
    protected void readIntent() {
        // Missing extras fall back to 0 for the task id and false for both flags; abnormal later
        // decides whether abnormity reports are requested at all.
        driverTaskId = getIntent().getLongExtra("driverTaskId", 0L);
        temporaryTask = getIntent().getBooleanExtra("is_temporary_task", false);
        abnormal = getIntent().getBooleanExtra("isAbnormal", false);
        deptCode = getIntent().getStringExtra("dept_Code");
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.ll_executing_route_header).setVisibility(View.VISIBLE);
        routeAdapter = new ExecutingRouteAdapter(getApplicationContext());
        // The expanded state comes from the temporary-task flag and is set before the adapter is
        // attached to the list.
        routeAdapter.setExpanded(temporaryTask);
        transitPointList.setAdapter(routeAdapter);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        transitPointList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because every row in the adapter is an ExecutingRouteDetail or
                // its AbnormalRouteDetail subtype.
                ExecutingRouteDetail routeDetail = (ExecutingRouteDetail) routeAdapter.getItem(position);
                // Only report rows react to taps; plain step rows fall through and nothing
                // happens. The instanceof check guards the cast to AbnormalRouteDetail.
                if (routeDetail.isAbnormal() && routeDetail instanceof AbnormalRouteDetail) {
                    AbnormityReportResult report = ((AbnormalRouteDetail)routeDetail).getAbnormal();
                    Intent intent = new Intent(getApplicationContext(), ExceptionLocalActivity.class);
                    intent.putExtra("abnormal_info", report);
                    intent.putExtra("driverTaskId", driverTaskId);
                    intent.putExtra("dept_Code", deptCode);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void setupNavigationBar() {
        final NavigationBar navigationBar = (NavigationBar)findViewById(R.id.navigation_bar);
        navigationBar.setRightButtonImage(R.drawable.more);
        navigationBar.setOnRightImageButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button toggles the menu: a tap while it is showing closes it, otherwise a
                // new window is built and dropped below the right button, shifted 20 px left and
                // 10 px down.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showMoreMenu();
                    popupWindow.showAsDropDown(navigationBar.findViewById(R.id.right_button), -20, 10);
                }
            }
        });
    }

    /**
     * 显示“更多项”弹出窗口
     */
    private void showMoreMenu() {
        View view = getLayoutInflater().inflate(R.layout.carrier_executing_item_view, null, false);
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable together with outside-touchable lets a tap outside the window
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        Button firstButton = (Button) view.findViewById(R.id.button_first);
        Button terminateTaskButton = (Button) view.findViewById(R.id.terminate_task_button);
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 百度统计
                StatsHelper.initStatistics(getApplicationContext());
                // Statistics are initialised right before each event, so the event is sent even if
                // nothing else set them up first.
                StatSDKService.onEvent(getApplicationContext(),
                        "eventButton", "carrierAbnormityList",
                        AppUtil.getMobileStatisticsAppKey(getApplicationContext()));
                Intent intent = new Intent(getApplicationContext(), ServerExceptionListActivity.class);
                intent.putExtra("driverTaskId", driverTaskId);
                intent.putExtra("dept_Code", deptCode);
                startActivity(intent);
                // The menu is closed only after the exception list activity has been started.
                popupWindow.dismiss();
            }
        });
        terminateTaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is closed first so that only the cancel window stays on screen.
                popupWindow.dismiss();
                final TaskCancelWindow taskCancelWindow = new TaskCancelWindow(getApplicationContext(), getFragmentManager());
                taskCancelWindow.setOnCancelConfirmListener(new TaskCancelWindow.OnCancelConfirmListener() {
                    @Override
                    public void onConfirm(String feedbackContent, String contactNumber) {
                        // The task id is sent as a string together with the entered feedback,
                        // contact number and department code, with a loading message shown while
                        // the request runs.
                        new DriverTaskStopRequest(getApplicationContext())
                                .setStopInfo(String.valueOf(driverTaskId), feedbackContent, contactNumber, deptCode)
                                .withLoading(getString(R.string.applying_stop), ExecutingTaskRouteDetailActivity.this)
                                .setSuccessListener(new SuccessCallback() {
                                    @Override
                                    public void onSuccess(ApiResponse apiResponse) {
                                        ToastUtil.showLongToast(getString(R.string.apply_stop_suc));
                                        // After a successful stop request the task detail is
                                        // loaded again.
                                        loadTaskDetail();
                                    }
                                })
                                .setErrorListener(new FailureCallback() {
                                    @Override
                                    public void onFailure(String errorCode, String errorMsg) {
                                        ToastUtil.showLongToast(getString(R.string.apply_stop_fail));
                                    }
                                })
                                .setNetworkErrorListener(new NetworkErrorCallback() {
                                    @Override
                                    public void onNetworkError(String errorCode, String errorMsg) {
                                        ToastUtil.showLongToast(getString(R.string.network_not_available));
                                    }
                                })
                                .execute();
                    }
                });
                // The cancel window is anchored to the assign button's window and uses
                // Gravity.FILL with no offset.
                taskCancelWindow.showAtLocation(assignButton, Gravity.FILL, 0, 0);
            }
        });
    }

    @Override
    protected void onTaskLoaded() {
        // Kept in a field because the asynchronous callbacks started below pass it into
        // rebuildRoute later.
        childTasks = taskInfo.getChildTaskList();
        // Starts the request chain that ends in rebuildRoute; the route list is filled only once
        // those requests succeed.
        isAbandoned();
        // 审批中时将页面滚动到顶端
        if (taskInfo.getApprovalStatus().intValue() == ApprovalStatus.APPROVING.ordinal()) {
            // Posting defers the scroll to a later pass of the UI thread, after pending layout.
            // The status check compares the numeric approval status with the enum ordinal, so both
            // must use the same order.
            approvalProgressView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }
    }

    @Override
    protected void initAssignmentHelper() {
        assignmentHelper = new TaskDetailView(getApplicationContext(), getWindow().getDecorView(), false);
    }

    @Override
    protected void setAssignButton(int taskApprovalStatus, int approvalStatus) {
        // Both status arguments are ignored; this screen always shows the re-assign text with a
        // fixed background colour.
        assignButton.setText(R.string.re_assign_button_text);
        assignButton.setBackgroundColor(Color.parseColor("#FA6534"));
    }

    private void isAbandoned() {
        new DriverTaskLogSearchRequest(getApplicationContext())
                .setQueryParams(String.valueOf(driverTaskId), deptCode)
                .withLoading(getString(R.string.load_progress_bar_tip), ExecutingTaskRouteDetailActivity.this)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        TypeToken<DriverTaskLog[]> driverTaskLogType = TypeToken.get(DriverTaskLog[].class);
                        // Parses the response body as an array of logs into a list.
                        List<DriverTaskLog> driverTaskLogs = JsonUtils.fromJsonList(apiResponse.body, driverTaskLogType);
                        // Without the abnormal flag the route is built at once with an empty
                        // report list, so no second request is made.
                        if (abnormal) {
                            loadAbnormityReports(driverTaskLogs);
                        } else {
                            rebuildRoute(childTasks, driverTaskLogs, new ArrayList<AbnormityReportResult>());
                        }
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // On failure only a toast is shown; rebuildRoute is not called, so the
                        // list keeps whatever rows it had before.
                        ToastUtil.showLongToast(errorMsg);
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String errorCode, String errorMsg) {
                        ToastUtil.showLongToast(errorMsg);
                    }
                })
                .execute();
    }

    /**
     * 获取异常信息
     *
     * @param driverTaskLogs 当前执行的任务日志列表
     */
    private void loadAbnormityReports(final List<DriverTaskLog> driverTaskLogs) {
        new AbnormityReportRequest(getApplicationContext())
                .setDriverTaskIdAndDeptCode(String.valueOf(driverTaskId), deptCode)
                .withLoading(getString(R.string.load_progress_bar_tip), ExecutingTaskRouteDetailActivity.this)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        // When the response content is empty, the route is built from logs alone
                        // with no reports.
                        if (!apiResponse.body.isEmpty()) {
                            TypeToken<AbnormityReportResult[]> abnormityReportType = TypeToken.get(AbnormityReportResult[].class);
                            List<AbnormityReportResult> abnormalityResult
                                    = JsonUtils.fromJsonList(apiResponse.body, abnormityReportType);
                            // Reports are saved to the local database with the department code
                            // before the route is built from them.
                            DatabaseHelper.getInstance().saveAbnormityReports(abnormalityResult, deptCode);
                            rebuildRoute(childTasks, driverTaskLogs, abnormalityResult);
                        } else {
                            rebuildRoute(childTasks, driverTaskLogs, new ArrayList<AbnormityReportResult>());
                        }
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // A failed report request also skips rebuildRoute, even though the logs
                        // have already been loaded.
                        ToastUtil.showLongToast(errorMsg);
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String errorCode, String errorMsg) {
                        ToastUtil.showLongToast(errorMsg);
                    }
                })
                .execute();
    }

    /**
     * 生成路由执行明细过程
     *
     * @param childTasks 任务站点
     * @param driverTaskLogs 任务日志
     * @param abnormityReports 异常情况
     */
    private void rebuildRoute(List<ChildTask> childTasks,
                              List<DriverTaskLog> driverTaskLogs,
                              List<AbnormityReportResult> abnormityReports) {
        // Order matters: both attach steps iterate routeDetails, which buildRouteDetails replaces,
        // and bindAssignmentViews reads the reports attached just before it.
        buildRouteDetails(childTasks);
        attachDriverTaskLogs(driverTaskLogs);
        attachAbnormityReports(abnormityReports);
        routeAdapter.setItems(bindAssignmentViews());
    }

    /**
     * 生成路由执行明细主架构
     * 注意，该方法在 {@link #rebuildRoute} 中第一个执行
     *
     * @param childTasks 任务站点
     */
    private void buildRouteDetails(List<ChildTask> childTasks) {
        List<ChildTaskLocal> childTaskLocals = ChildTaskLocal.convertFromDriverTaskDetail(childTasks, 1L);
        // get(0) throws on an empty list, so at least one child task is required. With a single
        // child task, first and last are the same object and the route is accept, start and finish
        // all on that stop.
        final ChildTaskLocal fromTask = childTaskLocals.get(0);
        final ChildTaskLocal lastTask = Iterables.getLast(childTaskLocals);
        routeDetails = Lists.newArrayList();
        // For stops A, B, C the steps are accept A, start A, arrive B, leave B, finish C, five in
        // all.
        routeDetails.add(new ExecutingRouteDetail().bindPlanAccept(fromTask));
        routeDetails.add(new ExecutingRouteDetail().bindPlanStart(fromTask));
        Iterable<ChildTaskLocal> transitTasks =
                Iterables.filter(childTaskLocals, new Predicate<ChildTaskLocal>() {
                    @Override
                    public boolean apply(ChildTaskLocal childTaskLocal) {
                        // Identity comparison drops exactly the first and last objects; every stop
                        // in between becomes an arrive step and a leave step.
                        return childTaskLocal != fromTask && childTaskLocal != lastTask;
                    }
                });
        for (ChildTaskLocal childTaskLocal : transitTasks) {
            routeDetails.add(new ExecutingRouteDetail().bindPlanArrive(childTaskLocal));
            routeDetails.add(new ExecutingRouteDetail().bindPlanLeave(childTaskLocal));
        }
        routeDetails.add(new ExecutingRouteDetail().bindPlanFinish(lastTask));
        // Links each step to its neighbours; for five steps, index 0 gets only a next link and
        // index 4 only a previous link.
        for (int i = 0; i < routeDetails.size(); i++) {
            ExecutingRouteDetail routeDetail = routeDetails.get(i);
            if (i != 0) {
                routeDetail.setPreviousRoute(routeDetails.get(i - 1));
            }
            if (i != routeDetails.size() - 1) {
                routeDetail.setNextRoute(routeDetails.get(i + 1));
            }
        }
    }

    /**
     * 附加站点行为
     *
     * @param driverTaskLogs 任务日志
     */
    private void attachDriverTaskLogs(List<DriverTaskLog> driverTaskLogs) {
        // With null logs every step stays without a log result.
        if (driverTaskLogs != null) {
            List<DriverTaskLogResult> logResults = DriverTaskLogResult.convertFromDriverTaskLogList(driverTaskLogs, deptCode);
            for (ExecutingRouteDetail routeDetail : routeDetails) {
                TaskOperateType operate = routeDetail.getOperateType();
                for (DriverTaskLogResult logResult : logResults) {
                    // A log matches a step when its operate type equals the step type's ordinal
                    // and both refer to the same child task. If several logs match one step, each
                    // overwrites the last, so the last one in the list stays.
                    if (logResult.getOperateType() == operate.ordinal() && logResult.getChildTaskId() == routeDetail.getChildId()) {
                        routeDetail.setDriverTaskLogResult(logResult);
                    }
                }
            }
        }
    }

    /**
     * 附加异常情况
     * 注意，异常上报按上报时间顺序进行排序
     *
     * @param abnormityReports 异常上报列表
     */
    private void attachAbnormityReports(List<AbnormityReportResult> abnormityReports) {
        if (abnormityReports != null) {
            // Works on the list returned after the department code has been set on each report.
            List<AbnormityReportResult> abnormalReports = AbnormityReportResult.setDeptCodeForAbnormityReportList(abnormityReports, deptCode);
            // Sorts ascending by operate time, so each step receives its reports oldest first. The
            // explicit comparison avoids the overflow that subtracting two long times could cause;
            // times 1000 and 2000 give -1.
            Collections.sort(abnormalReports, new Comparator<AbnormityReportResult>() {
                @Override
                public int compare(AbnormityReportResult lh, AbnormityReportResult rh) {
                    long lt = lh.getOperateTime().getTime();
                    long rt = rh.getOperateTime().getTime();
                    return lt < rt ? -1 : (lt == rt ? 0 : 1);
                }
            });
            for (ExecutingRouteDetail executeRoute : routeDetails) {
                TaskOperateType operate = executeRoute.getOperateType();
                for (AbnormityReportResult abnormityResult : abnormalReports) {
                    if (abnormityResult.getOperateType() == operate.ordinal() &&
                            abnormityResult.getChildTaskId() == executeRoute.getChildId()) {
                        // Unlike logs, every matching report is kept, appended in the sorted time
                        // order.
                        executeRoute.addReport(abnormityResult);
                    }
                }
            }
        }
    }

    /**
     * Flattens the steps into adapter rows, placing each step's reports right after it: steps
     * accept, start, finish with two reports on start give accept, start, report 1, report 2,
     * finish.
     */
    private List<ExecutingRouteDetail> bindAssignmentViews() {
        List<ExecutingRouteDetail> executeRoutes = Lists.newArrayList();
        for (ExecutingRouteDetail routeDetail : routeDetails) {
            executeRoutes.add(routeDetail);
            // Report rows are added only when the step says it has abnormal reports; the rows
            // themselves come from its report list.
            if (routeDetail.hasAbnormal()) {
                for (AbnormityReportResult report : routeDetail.getReportList()) {
                    executeRoutes.add(new AbnormalRouteDetail(report));
                }
            }
        }
        // A new list is returned, so routeDetails keeps only the planned steps and can be rebuilt
        // on the next load.
        return executeRoutes;
    }
}
