/*
 * Shows the driver's pending tasks as a paged list, six per page, with a header count, for a date
 * range set by the header's date picker. fetchPage resets both counters, works out the date range,
 * then sends a count request and a list request independently. Both responses end in
 * updateHeaderCount, which shows pendingCount minus removedCount. A broadcast receiver registered
 * in initData and unregistered in onDestroy reloads the list, removes finished tasks or marks
 * started tasks as running in taskList, which mirrors what the adapter shows. onResume sends the
 * reload broadcast itself, so resuming the screen refetches through that same receiver.
 */
package com.sf.framework.fragment.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.network.http.ApiResponse;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.base.RoutingReviewActivity;
import com.sf.carrier.activities.MessageResultDialog;
import com.sf.contacts.domain.DriverTaskWithStateArray;
import com.sf.contacts.domain.TaskStateType;
import com.sf.framework.MainActivity;
import com.sf.framework.TransitApplication;
import com.sf.framework.domain.FlagListener;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.ServiceUrlRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.local.DriverTaskLocal;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.DeviceUtil;
import com.sf.framework.util.LocationUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.DatePickerWindow;
import com.sf.framework.view.HeaderTab;
import com.sf.framework.view.StartTimePickerWindow;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.ExecutingTaskUtil;
import com.sf.itsp.domain.User;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * 任务--待开始的任务
 *
 */
public class PendingTaskFragment extends BaseDriverTaskFragment {

    private HeaderTab headerTab;
    /**
     * Replaced by a new picker window on each click of the header's right button.
     */
    private StartTimePickerWindow datePicker;

    private BroadcastReceiver refreshReceiver;

    /**
     * Start of the chosen day in millis, or 0 when no date is chosen; resolveDateRange turns it
     * into startDate and endDate.
     */
    private long targetDate;
    private long startDate;
    private long endDate;

    /**
     * Tasks dropped locally, either by the executing-task sync on page 1 or by finish broadcasts;
     * subtracted from pendingCount in the header.
     */
    private int removedCount;
    /**
     * Pending total from the count endpoint; fetchPage sets it to 0, and it stays 0 if the count
     * request fails.
     */
    private int pendingCount;

    /**
     * 数据来源需要维护在本地才能响应其他页面的删除
     */
    private List<DriverTaskLocal> taskList = new ArrayList<>();

    /**
     * Registers on the application context rather than on the view, so the receiver must be
     * unregistered in onDestroy or it leaks.
     */
    @Override
    protected void initData() {
        IntentFilter f = new IntentFilter();
        f.addAction("BROADCAST_FOR_REFRESH_PENDING_TASK_LIST");
        f.addAction("BROADCAST_FOR_TASK_FINISH_REFRESH_LIST");
        f.addAction("BROADCAST_FOR_TASK_START_REFRESH_LIST");
        refreshReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if ("BROADCAST_FOR_REFRESH_PENDING_TASK_LIST".equals(intent.getAction())) {
                    fetchPage();
                } else if ("BROADCAST_FOR_TASK_FINISH_REFRESH_LIST".equals(intent.getAction())) {
                    // Falls back to -1 when the extra is absent; a missing dept code makes
                    // removeFinishedTask return without changes.
                    long driverTaskId = intent.getLongExtra("driverTaskId", -1);
                    String deptCode = intent.getStringExtra("dept_Code");
                    //将已完成的任务移出list
                    removeFinishedTask(driverTaskId, deptCode);
                    //调整头部显示的任务数量
                    updateHeaderCount();
                } else if ("BROADCAST_FOR_TASK_START_REFRESH_LIST".equals(intent.getAction())) {
                    long driverTaskId = intent.getLongExtra("driverTaskId", -1);
                    String deptCode = intent.getStringExtra("dept_Code");
                    //将已开始的任务状态变更为执行中
                    markTaskRunning(driverTaskId, deptCode);
                }
            }
        };
        getAppContext().registerReceiver(refreshReceiver, f);
    }

    /**
     * The left header button is disabled and has no icon, so it only shows the count; the right
     * button opens the date filter.
     */
    @Override
    protected void initViews(View view) {
        headerTab = (HeaderTab) view.findViewById(R.id.query_menu_header_view);
        headerTab.setLeftButtonNotEnable();
        headerTab.clearLeftDrawable();
        headerTab.setOnRightClickListener(new FlagListener() {
            @Override
            public void onFlag(boolean flag) {
                datePicker = new StartTimePickerWindow(getActivity());
                datePicker.setOnDateSelectListener(new DatePickerWindow.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day) {
                        // The button shows the picked date in the accent colour, and the reset
                        // handler below restores the plain title in black.
                        headerTab.setRightButtonTitle(String.format(getString(R.string.date_format), year, month, day), "#568ecf");
                        setTargetDate(new DateTime(year, month, day, 0, 0).getMillis());
                    }

                });
                datePicker.setOnResetListener(new DatePickerWindow.OnResetListener() {
                    @Override
                    public void onReset() {
                        headerTab.setRightButtonTitle(getString(R.string.filer), "#000000");
                        setTargetDate(0);
                    }
                });
                datePicker.setOutsideTouchable(false);
                datePicker.showAtLocation(headerTab, Gravity.FILL, 0, 0);
            }
        });
    }

    /**
     * A new date discards the loaded pages and reloads from page 1, because resetList sets page
     * back to 1 before fetchPage runs.
     */
    private void setTargetDate(long targetDate) {
        this.targetDate = targetDate;
        resetList();
        fetchPage();
    }

    /**
     * Page 1 matters because loadPendingTasks replaces the whole list only when page == 1.
     */
    private void resetList() {
        adapter.setItems(new ArrayList<>());
        page = 1;
        refreshLayout.reset();
        refreshLayout.setCanLoadMore(true);
        refreshLayout.notifyDataChanged();
    }

    @Override
    public void onResume() {
        // Sent before super.onResume, and handled by the receiver from initData, so each resume
        // reloads the count and the list.
        getAppContext().sendBroadcast(new Intent("BROADCAST_FOR_REFRESH_PENDING_TASK_LIST"));
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getAppContext().unregisterReceiver(refreshReceiver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.driver_pending_task_fragment;
    }

    /**
     * 更新列表
     */
    private void loadPendingTasks() {

        new PendingListRequest(getAppContext())
                .setPage(page)
                .setDateRange(startDate, endDate)
                .setUserType(getUserTypeCode())
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        // The rollbackPage and finishLoading pair runs on an empty reply here and
                        // in both error callbacks below.
                        if (StringUtils.isEmptyJsonArray(response.body)) {
                            if (page == 1) {
                                taskList = new ArrayList<>();
                                adapter.setItems(taskList);
                            }
                            refreshLayout.setNoMoreData(true);
                            rollbackPage();
                            finishLoading();
                        } else {
                            List<DriverTaskLocal> newData = DriverTaskLocal.convertFromDriverAndWithoutChildTask(
                                    JsonUtils.fromJsonList(response.body, TypeToken.get(DriverTaskWithStateArray[].class)));
                            // A short page means the server has no more; the page size is 6 in
                            // PendingListRequest, so 4 items disable load-more and 6 keep it on.
                            refreshLayout.setNoMoreData(newData.size() < 6);
                            if (newData.isEmpty()) {
                            }
                            if (page == 1) {
                                // For example, if 6 tasks arrive and the sync leaves 5,
                                // removedCount becomes 1 and the header shows pendingCount minus
                                // 1.
                                int original = newData.size();

                                ExecutingTaskUtil.syncExecutingTasks(startDate, endDate, newData);

                                removedCount = original - newData.size();
                                //如果待执行任务位于执行中名单中，则将其设置为执行中
                                ExecutingTaskUtil.markPendingAsRunning(newData);

                                // After this, taskList and the adapter's list are separate lists
                                // with the same items; later edits pass taskList to the adapter
                                // again.
                                if (taskList.isEmpty() == false) {
                                    taskList.clear();
                                }
                                adapter.setItems(newData);
                                taskList.addAll(newData);

                                updateHeaderCount();
                            } else {
                                // Later pages are trimmed first so that loading the same page
                                // again replaces its rows instead of adding them twice.
                                ExecutingTaskUtil.markPendingAsRunning(newData);
                                trimListToPage();
                                taskList.addAll(newData);

                                adapter.setItems(taskList);
                            }

                            //有执行中的任务时需要开启定位服务
                            if (ExecutingTaskUtil.hasActiveTaskForUser(getContext()) && (!MainActivity.isForeground())) {
                                if (!DeviceUtil.logGpsStatus(getActivity())) {
                                    MessageResultDialog dialog = new MessageResultDialog();
                                    dialog.showFailureWithDuration(
                                            getActivity().getFragmentManager(),
                                            getString(R.string.gps_not_open_tips), 5000L);
                                }
                                //启动定位服务
                                LocationUtil.init(getContext().getApplicationContext());
                                Logger2.info("PendingTaskFragment", "高德定位服务启动");
                                MainActivity.setForeground(true);
                            }

                            finishLoading();
                        }
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        ToastUtil.showLongToast(message);
                        rollbackPage();
                        finishLoading();
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {

                    @Override
                    public void onNetworkError(String code, String message) {
                        ToastUtil.showLongToast(message);
                        rollbackPage();
                        finishLoading();
                    }
                })
                .execute();
    }

    /**
     * Keeps only the first (page - 1) * 6 tasks; for example, page 3 keeps 12, page 1 clears the
     * list, and a shorter list stays as it is.
     */
    private void trimListToPage() {
        //过滤现有数据，仅保留完成的前page的数据
        int off = (page - 1) * 6;
        if (off == 0) {
            taskList.clear();
        } else if (taskList.size() > off) {
            taskList = taskList.subList(0, off);
        }
    }

    /**
     * Returns 1 only when a user type exists and its isSf flag is set; a null user type gives 0.
     */
    private int getUserTypeCode() {
        User.UserType userType = TransitApplication.getInstance().getUserType();
        if (userType != null && userType.isSf) {
            return 1;
        }
        return 0;
    }

    /**
     * Copilot checks come first: a copilot's running task opens route review, while other running
     * tasks open the user type's hand-off screen with task_state. Pending tasks open
     * TryStartingTaskActivity in both cases. Any other state does nothing.
     */
    @Override
    protected void onTaskClick(DriverTaskLocal driverTaskLocal) {
        int state = driverTaskLocal.getState();
        if (AppPreferences.getLoginAccountId(getAppContext()).equals(driverTaskLocal.getCopilotAccount())
                && state == TaskStateType.Pending.type) {

            Intent tryToCollectOrDispatchedIntent = new Intent(getActivity().getApplicationContext(), TryStartingTaskActivity.class);
            tryToCollectOrDispatchedIntent.putExtra("driver_task_local", driverTaskLocal);
            startActivity(tryToCollectOrDispatchedIntent);
        } else if (AppPreferences.getLoginAccountId(getAppContext()).equals(driverTaskLocal.getCopilotAccount())
                && state == TaskStateType.Running.type) {
            Intent intent = new Intent(getActivity().getApplicationContext(), RoutingReviewActivity.class);
            intent.putExtra("driver_task_local", driverTaskLocal);
            startActivity(intent);
        } else if (state == TaskStateType.Pending.type) {
            Intent tryToCollectOrDispatchedIntent = new Intent(getActivity().getApplicationContext(), TryStartingTaskActivity.class);
            tryToCollectOrDispatchedIntent.putExtra("driver_task_local", driverTaskLocal);
            startActivity(tryToCollectOrDispatchedIntent);
        } else if (state == TaskStateType.Running.type) {
            Intent tryToCollectOrDispatchedIntent = new Intent(getActivity().getApplicationContext(), TransitApplication.getInstance().getUserType().handOffActivityClass);
            tryToCollectOrDispatchedIntent.putExtra("driver_task_local", driverTaskLocal);
            tryToCollectOrDispatchedIntent.putExtra("task_state", state);
            startActivity(tryToCollectOrDispatchedIntent);
        }

    }

    @Override
    public void refreshData() {

    }

    /**
     * Gives only the total for the header; failures just show a toast, so the header keeps showing
     * the value from before the failure.
     */
    private void loadPendingCount() {
        new CountPendingRequest(getAppContext())
                .setDateRange(startDate, endDate)
                .setUserType(getUserTypeCode())
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        JsonObject data = (JsonObject) JsonUtils.fromJson(response.body, TypeToken.get(JsonObject.class));
                        pendingCount = data.get("pendingCount").getAsInt();
                        updateHeaderCount();
                    }
                })
                .setErrorListener(new FailureCallback() {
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

    /**
     * Finds the task by id and dept code together, since ids alone are not matched. It removes
     * only the first match and returns straight away, so the loop never reads past the shrunken
     * list.
     */
    private void removeFinishedTask(long driverTaskId, String deptCode) {
        if (TextUtils.isEmpty(deptCode)) {
            return;
        }
        int oldSize = taskList.size();
        for (int i = 0; i < oldSize; i++) {
            DriverTaskLocal task = taskList.get(i);
            if (driverTaskId == task.getId() && deptCode.equals(task.getDeptCode())) {
                taskList.remove(i);
                adapter.setItems(taskList);
                removedCount += 1;
                return;
            }
        }
    }

    /**
     * A chosen date gives that day up to five months later; otherwise the range runs from one
     * month before today to one day after it.
     */
    public void resolveDateRange() {
        if (targetDate != 0) {
            startDate = targetDate;
            endDate = DateTimeUtil.addFiveMonths(targetDate);
        } else {
            startDate = DateTimeUtil.addMonthsFromToday(-1);
            endDate = DateTimeUtil.addDaysFromToday(1);
        }
    }

    /**
     * Changes the state of the matching task in place and hands taskList back to the adapter so
     * the row is redrawn as running.
     */
    private void markTaskRunning(long driverTaskId, String deptCode) {
        if (TextUtils.isEmpty(deptCode)) {
            return;
        }
        int oldSize = taskList.size();
        for (int i = 0; i < oldSize; i++) {
            DriverTaskLocal task = taskList.get(i);
            if (driverTaskId == task.getId() && deptCode.equals(task.getDeptCode())) {
                task.setState(TaskStateType.Running.type);
                adapter.setItems(taskList);
                return;
            }
        }
    }

    /**
     * Clamped at 0; for example, pendingCount 3 with removedCount 5 shows 0 rather than -2.
     */
    private void updateHeaderCount() {
        int lastCount = Math.max(pendingCount - removedCount, 0);
        headerTab.setLeftButtonTitle(String.format(getResources().getString(R.string.all_pending_task_count_with_format), lastCount));
    }


    /**
     * Counters are cleared before both requests start, so removedCount from the page-1 sync and
     * pendingCount from the count reply both start from 0. Whichever reply arrives first, the
     * header is redrawn again when the other one comes in.
     */
    @Override
    protected void fetchPage() {
        removedCount = 0;
        pendingCount = 0;
        resolveDateRange();
        loadPendingCount();
        loadPendingTasks();
    }

    /**
     * Holds its own copy of the page and date range from when it was built, so later changes in
     * the fragment do not affect a request that is already sent.
     */
    private class PendingListRequest extends ServiceUrlRequest {
        private int page;
        private long startDate;
        private long endDate;
        private int userTypeCode;

        public PendingListRequest(Context context) {
            super(context);
        }

        public PendingListRequest setPage(int page) {
            this.page = page;
            return this;
        }

        public PendingListRequest setDateRange(long startDate, long endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public PendingListRequest setUserType(int userTypeCode) {
            this.userTypeCode = userTypeCode;
            return this;
        }

        @Override
        protected String getUrlPath() {
            return "/resource/driverTask/driver/pending";
        }

        @Override
        protected Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<>();
            params.put("username", AppPreferences.getLoginAccountId(context));
            params.put("page", page);
            // The 6 here must match the 6 in trimListToPage and the short-page test in
            // loadPendingTasks, or paging would skip or repeat rows.
            params.put("pageSize", 6);
            params.put("startDate", startDate);
            params.put("endDate", endDate);
            params.put("userTypeCode", userTypeCode);
            return params;
        }

    }

    /**
     * Sends the same user, date range and user type as the list request, so the header total
     * covers the same tasks as the list.
     */
    private class CountPendingRequest extends ServiceUrlRequest {
        private long startDate;
        private long endDate;
        private int userTypeCode;

        public CountPendingRequest(Context context) {
            super(context);
        }

        public CountPendingRequest setDateRange(long startDate, long endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public CountPendingRequest setUserType(int userTypeCode) {
            this.userTypeCode = userTypeCode;
            return this;
        }

        @Override
        protected String getUrlPath() {
            return "/resource/driverTask/driver/countPendingAndAllFinish";
        }

        @Override
        protected Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<>();
            params.put("username", AppPreferences.getLoginAccountId(context));
            params.put("startDate", startDate);
            params.put("endDate", endDate);
            params.put("userTypeCode", userTypeCode);
            return params;
        }

    }
}
