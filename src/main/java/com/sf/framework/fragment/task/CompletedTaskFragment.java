/*
 * Shows the driver's finished tasks by category, loading them from the server a page at a time and
 * adding tasks from the local database that the server list lacks. Picking a menu category,
 * applying the filter, or a refresh broadcast all go through fetchPage to switchCategory.
 * switchCategory fixes the date window from the filter, then sends both the list request and the
 * count request. The list callback fills taskList and the adapter, and the count callback sets
 * serverCount; both redraw the header title as serverCount plus localCount. Each fetched page is
 * also written to the local database on a background thread.
 */
package com.sf.framework.fragment.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.app.library.logger.Logger2;
import com.sf.base.RoutingReviewActivity;
import com.sf.contacts.domain.DriverTaskWithStateArray;
import com.sf.contacts.domain.TaskStateType;
import com.sf.framework.TransitApplication;
import com.sf.framework.domain.FlagListener;
import com.sf.framework.domain.TaskNode;
import com.sf.framework.local.DriverTaskLocal;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.ServiceUrlRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.DatePickerWindow;
import com.sf.framework.view.HeaderTab;
import com.sf.framework.view.TaskFilterPopupWindow;
import com.sf.framework.view.TaskMenuList;
import com.sf.itsp.domain.User;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CompletedTaskFragment extends BaseDriverTaskFragment {
    private static final String LOG_TAG = "CompletedTaskFragment";
    /**
     * Sent from onResume and handled by refreshReceiver, so every resume reloads the current
     * category.
     */
    private static final String ACTION_REFRESH_COMPLETED_TASK = "BROADCAST_FOR_REFRESH_COMPLETED_TASK_LIST";
    /**
     * Rows per page sent to the server; a page with fewer rows counts as the last one, e.g. 4 rows
     * stops paging and triggers the local-task merge.
     */
    private static final int PAGE_SIZE = 6;

    @Override
    protected int getLayoutId() {
        return R.layout.completed_task_fragment;
    }

    private HeaderTab headerTab;
    private TaskMenuList leftMenu;
    private BroadcastReceiver refreshReceiver;

    /**
     * Date window set by applyDateRange before each list load; it also bounds the local database
     * query in loadUnuploadedTasks.
     */
    private long startMillis;
    private long endMillis;

    /**
     * serverCount comes from the count endpoint, localCount from local tasks appended to the list;
     * the title shows their sum, e.g. 12 + 2 shows 14.
     */
    private int serverCount;
    private int localCount;

    private TaskFilterPopupWindow filterWindow;

    /**
     * Kept as fields because loadUnuploadedTasks compares currentCategory against these two by
     * reference to decide whether local tasks are merged.
     */
    private CompletedTaskFragment.TaskCategory allCategory = new CompletedTaskFragment.TaskCategory(-1, R.string.all_completed_task, R.string.all_completed_task_with_format) {
        @Override
        public String getRequestUrl() {
            return "/resource/driverTask/driver/allFinish";
        }

        @Override
        public String getCountUrl() {
            return "/resource/driverTask/driver/countAllFinish";
        }
    };
    private CompletedTaskFragment.TaskCategory normalCategory = new CompletedTaskFragment.TaskCategory(-1, R.string.all_normal_task, R.string.normal_task_with_format) {
        @Override
        public String getRequestUrl() {
            return "/resource/driverTask/driver/finishAndNormal";
        }

        @Override
        public String getCountUrl() {
            return "/resource/driverTask/driver/countFinishAndNormal";
        }
    };

    /**
     * Starts on the all-finished category, so the first fetch loads it.
     */
    private CompletedTaskFragment.TaskCategory currentCategory = allCategory;

    private List<DriverTaskLocal> taskList = new ArrayList<>();

    @Override
    public void onResume() {
        // Sent before super.onResume; the receiver from initData turns it into fetchPage, so the
        // list reloads each time the screen returns.
        getAppContext().sendBroadcast(new Intent(ACTION_REFRESH_COMPLETED_TASK));
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same application context the receiver was registered on in
        // initData.
        getAppContext().unregisterReceiver(refreshReceiver);
    }

    /**
     * Builds the left menu; each entry is a TaskCategory whose call() switches the list to it.
     */
    private void initListView(View rootView) {
        leftMenu = (TaskMenuList) rootView.findViewById(R.id.left_menu_view);

        List<CompletedTaskFragment.TaskCategory> menu = Lists.newArrayList();
        menu.add(allCategory);
        menu.add(new CompletedTaskFragment.TaskCategory(-1, R.string.all_abnormal_task, R.string.all_abnormal_task_with_format) {
            @Override
            public String getRequestUrl() {
                return "/resource/driverTask/driver/finishAndAnormal";
            }

            @Override
            public String getCountUrl() {
                return "/resource/driverTask/driver/countFinishAndAnormal";
            }
        });
        menu.add(normalCategory);
        menu.add(new CompletedTaskFragment.TaskCategory(-1, R.string.all_undo_task, R.string.undo_task_with_format) {
            @Override
            public String getRequestUrl() {
                return "/resource/driverTask/queryRevokeTasks";
            }

            @Override
            public String getCountUrl() {
                return "/resource/driverTask/queryRevokeTasksCount";
            }
        });
        // The stop and pending-stop entries share both URLs and differ only in the state value
        // sent with the requests.
        menu.add(new CompletedTaskFragment.TaskCategory(5, R.string.all_stop_task, R.string.all_stop_task_with_format) {
            @Override
            public String getRequestUrl() {
                return "/resource/driverTask/queryStopTasks";
            }

            @Override
            public String getCountUrl() {
                return "/resource/driverTask/queryStopTasksCount";
            }
        });
        menu.add(new CompletedTaskFragment.TaskCategory(10, R.string.pending_stop_task_carrier, R.string.pending_stop_task_with_format) {
            @Override
            public String getRequestUrl() {
                return "/resource/driverTask/queryStopTasks";
            }

            @Override
            public String getCountUrl() {
                return "/resource/driverTask/queryStopTasksCount";
            }
        });
        menu.add(new CompletedTaskFragment.TaskCategory(-1, R.string.all_had_cancel_task, R.string.all_had_cancel_task_with_format) {
            @Override
            public String getRequestUrl() {
                return "/resource/driverTask/queryCancelTasks";
            }

            @Override
            public String getCountUrl() {
                return "/resource/driverTask/queryCancelTasksCount";
            }
        });

        leftMenu.setCompletedTasks(menu);
    }

    /**
     * applyDateRange must run first, because loadTasks reads startMillis and endMillis; the count
     * request works out the same window from the filter, so list and count match.
     */
    private void switchCategory(CompletedTaskFragment.TaskCategory category) {
        currentCategory = category;
        applyDateRange();
        loadTasks(category);
        loadCount();
    }

    private void loadTasks(final CompletedTaskFragment.TaskCategory category) {
        // page here is the fragment's current page, copied into the request; putDateRange adds the
        // window, and getParams fills in the other fields.
        new CompletedTaskFragment.TaskListRequest(getAppContext()).setCategory(category).setPage(page).putDateRange(startMillis, endMillis).setSuccessListener(new SuccessCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                List<DriverTaskLocal> tasks;
                // Empty page: on page 1 the list shows only local tasks; on a later page the shown
                // list is kept and local tasks are appended, since no more server data follows. In
                // both cases paging stops and the page counter is rolled back.
                if (StringUtils.isEmptyJsonArray(response.body)) {
                    if (page == 1) {
                        resetTaskList();
                    } else {
                        localCount = loadUnuploadedTasks(taskList);
                        adapter.setItems(taskList);
                        updateTitle();
                    }
                    refreshLayout.setNoMoreData(true);
                    rollbackPage();

                    finishLoading();
                    return;
                }

                tasks = DriverTaskLocal.convertFromDriverAndWithoutChildTask(JsonUtils.fromJsonList(response.body, TypeToken.get(DriverTaskWithStateArray[].class)));

                // Fewer than PAGE_SIZE rows marks the last page.
                refreshLayout.setNoMoreData(tasks.size() < PAGE_SIZE);
                // Page 1 replaces the list; later pages merge into it.
                if (page == 1) {
                    if (!taskList.isEmpty()) {
                        taskList.clear();
                    }

                    localCount = 0;

                    // 全量后，增加本地未上传数据
                    if (tasks.size() < PAGE_SIZE) {
                        // Local tasks are appended only when the server has no further pages, so
                        // they appear after every server row.
                        localCount = loadUnuploadedTasks(tasks);
                    }

                    adapter.setItems(tasks);
                    taskList.addAll(tasks);


                    updateTitle();

                    // Saves this page's tasks off the main thread; on page 1 that includes any
                    // local tasks appended above.
                    new TaskSaveThread(tasks).start();

                } else {
                    // Tasks already shown keep their position and are replaced; new ones are added
                    // at the end.
                    mergeTasks(tasks);

                    localCount = 0;
                    // 全量处理
                    if (tasks.size() < PAGE_SIZE) {
                        localCount = loadUnuploadedTasks(taskList);
                    }

                    adapter.setItems(taskList);

                    updateTitle();

                    new TaskSaveThread(tasks).start();
                }

                finishLoading();
            }
        }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String errorCode, String msg) {
                // On a failure the list falls back to local tasks only, with serverCount zeroed.
                resetTaskList();
                ToastUtil.showLongToast(msg);
                rollbackPage();
                finishLoading();
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String errorCode, String msg) {
                resetTaskList();
                ToastUtil.showLongToast(msg);
                rollbackPage();
                finishLoading();
            }
        }).execute();
    }

    /**
     * Matches use indexOfTask (id plus dept code); e.g. an incoming task already at index 3
     * overwrites index 3 and is not added twice.
     */
    private void mergeTasks(List<DriverTaskLocal> tasks) {
        for (int i = 0; i < tasks.size(); i++) {
            final DriverTaskLocal current = tasks.get(i);
            int index = indexOfTask(current, taskList);
            if (-1 == index) { // 本地没有，追加
                taskList.add(current);
            } else { // 本地存在，替换
                taskList.set(index, current);
            }
        }
    }

    /**
     * 重置已有任务和本地数据任务
     */
    private void resetTaskList() {
        // A new list holding only local tasks (none outside the all and normal categories);
        // serverCount is zeroed, so the title counts local tasks alone.
        ArrayList<DriverTaskLocal> noResultTasks = new ArrayList<DriverTaskLocal>();

        serverCount = 0;
        localCount = loadUnuploadedTasks(noResultTasks);

        adapter.setItems(noResultTasks);

        updateTitle();
    }

    private void updateTitle() {
        // The category's format string is filled with the server total plus the appended local
        // tasks.
        headerTab.setLeftButtonTitle(currentCategory.formatTitle(getAppContext(), serverCount + localCount));
    }

    /**
     * Called when a menu entry is picked: hides the menu, clears the header checks and empties the
     * list for a reload.
     */
    private void collapseMenu() {
        leftMenu.setVisibility(View.INVISIBLE);
        headerTab.resetChecks();
        resetForRefresh();
    }

    /**
     * Prepares a reload from page 1: empties the adapter, turns load-more back on and shows the
     * refresh indicator; the caller starts the fetch.
     */
    private void resetForRefresh() {
        adapter.setItems(new ArrayList<DriverTaskLocal>());
        page = 1;
        refreshLayout.reset();
        refreshLayout.setCanLoadMore(true);
        refreshLayout.showRefreshing();
    }

    @Override
    protected void initViews(View rootView) {
        // The filter window and menu are set up before headerTab is looked up; their listeners use
        // headerTab only when they fire.
        initFilterWindow(rootView);

        initListView(rootView);

        headerTab = (HeaderTab) rootView.findViewById(R.id.query_menu_header_view);
        // The left header toggle shows or hides the category menu; the right toggle does the same
        // for the filter window.
        headerTab.setOnLeftClickListener(new FlagListener() {
            @Override
            public void onFlag(boolean checked) {
                leftMenu.setVisibility(checked ? View.VISIBLE : View.GONE);
            }
        });

        headerTab.setOnRightClickListener(new FlagListener() {
            @Override
            public void onFlag(boolean checked) {
                filterWindow.setVisibility(checked ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void initFilterWindow(View rootView) {
        filterWindow = (TaskFilterPopupWindow) rootView.findViewById(R.id.filter_window);
        filterWindow.setSetOffDatetimeClickListener(new FlagListener() {
            @Override
            public void onFlag(boolean checked) {
                // Each date field opens its own picker; the chosen day is stored in the filter
                // window and read later by applyDateRange and by the count request.
                final DatePickerWindow datePickerWindow = new DatePickerWindow(getActivity());
                datePickerWindow.setOnDateSelectListener(new DatePickerWindow.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day) {
                        filterWindow.setStartDateTime(year, month, day);
                    }
                });
                datePickerWindow.showAtLocation(filterWindow, Gravity.FILL, 0, 0);
            }
        });
        filterWindow.setArriveDatetimeClickListener(new FlagListener() {
            @Override
            public void onFlag(boolean checked) {
                final DatePickerWindow datePickerWindow = new DatePickerWindow(getActivity());
                datePickerWindow.setOnDateSelectListener(new DatePickerWindow.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day) {
                        filterWindow.setEndDateTime(year, month, day);
                    }
                });
                datePickerWindow.showAtLocation(filterWindow, Gravity.FILL, 0, 0);
            }
        });
        // Applying the filter clears the header checks and reloads page 1 of the current category
        // with the new dates.
        filterWindow.setOnFilterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerTab.resetChecks();
                resetForRefresh();
                fetchPage();
            }
        });
        filterWindow.setOnDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerTab.resetChecks();
            }
        });
    }

    @Override
    protected void fetchPage() {
        // Every load, whether paging, refresh or broadcast, reruns the full category switch,
        // including the count request.
        switchCategory(currentCategory);
    }

    private void loadCount() {
        // The count is fetched separately; on failure it only shows a toast and keeps the previous
        // serverCount.
        new CompletedTaskFragment.TaskCountRequest(getAppContext()).setCategory(currentCategory).setUserTypeCode(getUserTypeCode()).setSuccessListener(new SuccessCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                // response.body must be a plain integer string; anything else throws
                // NumberFormatException here.
                serverCount = Integer.parseInt(response.body);
                updateTitle();
            }
        }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String errorCode, String msg) {
                ToastUtil.showLongToast(msg);
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String errorCode, String msg) {
                ToastUtil.showLongToast(msg);
            }
        }).execute();
    }

    private int getUserTypeCode() {
        User.UserType userType = TransitApplication.getInstance().getUserType();
        // 1 when the user type is known and marked isSf; 0 otherwise, including when no user type
        // is set.
        return null != userType && userType.isSf ? 1 : 0;
    }

    /**
     * Request for one page of a category's tasks; the URL and state come from the category.
     */
    private class TaskListRequest extends ServiceUrlRequest {
        private CompletedTaskFragment.TaskCategory category;
        private int page;

        public TaskListRequest(Context context) {
            super(context);
        }

        public CompletedTaskFragment.TaskListRequest setCategory(CompletedTaskFragment.TaskCategory category) {
            this.category = category;
            return this;
        }

        public CompletedTaskFragment.TaskListRequest setPage(int page) {
            this.page = page;
            return this;
        }

        @Override
        protected String getUrlPath() {
            return category.getRequestUrl();
        }

        @Override
        protected Map<String, Object> getParams() {
            params.put("username", AppPreferences.getLoginAccountId(context));
            params.put("page", page);
            params.put("pageSize", PAGE_SIZE);
            // Every category except stop and pending stop sends -1 here.
            params.put("state", category.state);

            return params;
        }

        public CompletedTaskFragment.TaskListRequest putDateRange(long startMillis, long endMillis) {
            params.put("startDate", startMillis);
            params.put("endDate", endMillis);
            return this;
        }
    }

    /**
     * Request for a category's total task count; it sends the user type code and works out its own
     * date window.
     */
    private class TaskCountRequest extends ServiceUrlRequest {
        private CompletedTaskFragment.TaskCategory category;
        private int userTypeCode;

        public TaskCountRequest(Context context) {
            super(context);
        }

        public CompletedTaskFragment.TaskCountRequest setCategory(CompletedTaskFragment.TaskCategory category) {
            this.category = category;
            return this;
        }

        public CompletedTaskFragment.TaskCountRequest setUserTypeCode(int userTypeCode) {
            this.userTypeCode = userTypeCode;
            return this;
        }

        @Override
        protected String getUrlPath() {
            return category.getCountUrl();
        }

        @Override
        protected Map<String, Object> getParams() {
            params.put("username", AppPreferences.getLoginAccountId(context));
            params.put("state", category.state);

            // The same four date cases as applyDateRange; exactly one branch runs, since together
            // they cover every null combination of start and end.
            if (null == filterWindow.getStartDatetime() && null == filterWindow.getEndDateTime()) {
                // 后台默认查询前七天的数据（包含当天）
                putDateRange(DateTimeUtil.addDaysFromToday(-6), DateTimeUtil.addDaysFromToday(1));
            }

            if (null != filterWindow.getStartDatetime() && null == filterWindow.getEndDateTime()) {
                // 只选开始时间时，默认向后搜索七天
                putDateRange(filterWindow.getStartDatetime().getMillis(),
                        DateTimeUtil.addDaysToMillis(filterWindow.getStartDatetime().getMillis(), 7));
            }

            if (null == filterWindow.getStartDatetime() && null != filterWindow.getEndDateTime()) {
                // 只选结束时间时，开始时间为结束时间减七天
                putDateRange(DateTimeUtil.addDaysToMillis(filterWindow.getEndDateTime().getMillis(),
                        -7), filterWindow.getEndDateTime().getMillis());
            }

            // 开始和结束时间都已选择时
            if (null != filterWindow.getStartDatetime() && null != filterWindow.getEndDateTime()) {
                putDateRange(filterWindow.getStartDatetime().getMillis(), filterWindow
                        .getEndDateTime().getMillis());
            }

            params.put("userTypeCode", userTypeCode);

            return params;
        }

        private void putDateRange(long startMillis, long endMillis) {
            params.put("startDate", startMillis);
            params.put("endDate", endMillis);
        }
    }

    @Override
    protected void initData() {
        IntentFilter intentFilter = new IntentFilter(ACTION_REFRESH_COMPLETED_TASK);
        // Refreshes only for its own action string; it is registered on the application context.
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ACTION_REFRESH_COMPLETED_TASK.equals(intent.getAction())) {
                    fetchPage();
                }
            }
        };
        getAppContext().registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    protected void onTaskClick(DriverTaskLocal task) {
        // Undone and cancelled tasks are not opened; any other task opens the route review screen,
        // with the task passed as an extra.
        if (task.getState() == TaskStateType.Undo.type || task.getState() == TaskStateType.Cancel.type) {
            return;
        }
        Intent intent = new Intent(getActivity().getApplicationContext(), RoutingReviewActivity.class);
        intent.putExtra("driver_task_local", task);
        startActivity(intent);

    }

    @Override
    public void refreshData() {

    }

    /**
     * One menu entry: state is sent to the server, titleResId is a format string that takes the
     * task count, and each subclass supplies the list and count URLs.
     */
    public abstract class TaskCategory implements TaskNode.Callback {
        public final int state;
        public final int userType;
        public int titleResId;

        TaskCategory(int state, int userType, int titleResId) {
            this.state = state;
            this.userType = userType;
            this.titleResId = titleResId;
        }

        @Override
        public void call() {
            // Runs when the menu entry is chosen; collapseMenu resets paging to page 1 before
            // switchCategory loads.
            collapseMenu();
            switchCategory(this);
        }

        public String formatTitle(Context context, int count) {
            // Fills the title string's placeholder with count.
            return String.format(context.getString(titleResId), count);
        }

        public abstract String getRequestUrl();

        public abstract String getCountUrl();
    }

    /**
     * Four cases, by which filter dates are set. None: from six days before today to one day
     * after, covering the past seven days including today. Start only: start to start plus seven
     * days. End only: end minus seven days to end. Both: the chosen dates as given.
     */
    private void applyDateRange() {
        if (null == filterWindow.getStartDatetime() && null == filterWindow.getEndDateTime()) {
            // 后台默认查询前七天的数据（包含当天）
            setDateRange(DateTimeUtil.addDaysFromToday(-6), DateTimeUtil.addDaysFromToday(1));
        }

        if (null != filterWindow.getStartDatetime() && null == filterWindow.getEndDateTime()) {
            // 只选开始时间时，默认向后搜索七天
            setDateRange(filterWindow.getStartDatetime().getMillis(),
                    DateTimeUtil.addDaysToMillis(filterWindow.getStartDatetime().getMillis(), 7));
        }

        if (null == filterWindow.getStartDatetime() && null != filterWindow.getEndDateTime()) {
            // 只选结束时间时，开始时间为结束时间减七天
            setDateRange(DateTimeUtil.addDaysToMillis(filterWindow.getEndDateTime().getMillis(),
                    -7), filterWindow.getEndDateTime().getMillis());
        }

        // 开始和结束时间都已选择时
        if (null != filterWindow.getStartDatetime() && null != filterWindow.getEndDateTime()) {
            setDateRange(filterWindow.getStartDatetime().getMillis(), filterWindow
                    .getEndDateTime().getMillis());
        }
    }

    private void setDateRange(long startMillis, long endMillis) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    /**
     * 全量加载本地未上传数据
     *
     * @param tasks 网络上拔数据
     * @return 过滤掉已经上传到服务器数据后，本地未上传数据个数
     */
    private int loadUnuploadedTasks(List<DriverTaskLocal> tasks) {
        // Only the all and normal categories merge local tasks; for the others this returns 0 and
        // leaves the list unchanged.
        int result = 0;

        // 只有已完成模块的全部，正常任务需要加载未上传的工单
        if (allCategory == currentCategory || normalCategory == currentCategory) {
            // Local tasks within the same date window as the server request.
            List<DriverTaskLocal> unuploadedTasks = DatabaseHelper.getInstance().getDriverTaskLocalsInRange(startMillis, endMillis);

            DriverTaskLocal unuploadedTask;
            for (int i = 0, size = unuploadedTasks.size(); i < size; i++) {
                unuploadedTask = unuploadedTasks.get(i);

                Logger2.log(LOG_TAG, "not upload task,id=" + unuploadedTask.getId());
                // 检测当前数据有没有上传，如果已经上传则不添加，防止出现重复
                int index = indexOfTask(unuploadedTask, tasks);
                if (-1 == index) {
                    // result counts only the tasks actually appended, and callers store it as
                    // localCount for the title.
                    result++;
                    tasks.add(unuploadedTask);

                    Logger2.log(LOG_TAG, "not upload task,need append,id=" + unuploadedTask.getId());
                }
            }

            // 按照出发时间排序
            sortByStartDate(unuploadedTasks);
        }

        return result;
    }

    /**
     * 检测当前任务是否在列表中
     *
     * @param task  被检测的任务
     * @param tasks 包含的任务列表
     * @return 在返回首个下标；不存在返回-1
     */
    private int indexOfTask(DriverTaskLocal task, List<DriverTaskLocal> tasks) {
        // A match needs equal ids and a non-empty dept code on the listed task that equals the
        // checked task's; a listed task with an empty dept code never matches.
        for (int j = 0, size = tasks.size(); j < size; j++) {
            DriverTaskLocal exitTask = tasks.get(j);
            if (task.getId() == exitTask.getId() && !TextUtils.isEmpty(exitTask.getDeptCode()) && exitTask.getDeptCode().equals(task.getDeptCode())) {
                return j;
            }
        }

        return -1;
    }

    // 按照开始时间排序
    private void sortByStartDate(List<DriverTaskLocal> tasks) {
        Collections.sort(tasks, new Comparator<DriverTaskLocal>() {
            @Override
            public int compare(DriverTaskLocal lhs, DriverTaskLocal rhs) {
                // Ascending by start time; returns -1, 0 or 1 by comparison instead of subtracting
                // the long values.
                return lhs.getStartDate().getTime() > rhs.getStartDate().getTime() ? 1
                        : (lhs.getStartDate().getTime() < rhs.getStartDate().getTime() ? -1 : 0);
            }
        });
    }

    /**
     * Writes tasks to the local database one by one; any exception is logged and stops the
     * remaining saves.
     */
    private class TaskSaveThread extends Thread {
        private List<DriverTaskLocal> tasks;

        public TaskSaveThread(List<DriverTaskLocal> tasks) {
            this.tasks = tasks;
        }

        @Override
        public void run() {
            try {
                for (int i = 0, size = tasks.size(); i < size; i++) {
                    DatabaseHelper.getInstance().saveDriverTaskLocal(tasks.get(i));
                }
            } catch (Exception ex) {
                Logger2.logException(LOG_TAG, ex);
            }
        }
    }
}
