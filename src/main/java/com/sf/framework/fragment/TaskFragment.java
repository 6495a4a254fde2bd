/*
 * Shows a paged list of carrier tasks, six per page, narrowed by a state filter menu and an
 * optional start-date popup. Every reload sends two requests built from the same fragment state. A
 * count request sets the state button's label, and a list request merges its page of rows into
 * taskList and hands them to the adapter. Both inner request classes read currentFilter,
 * pageIndex, selectedDate and selectedPeriod from the fragment, so these fields must be set before
 * reloadData runs. Resume, refresh, load-more, a filter choice and the date buttons all lead to
 * reloadData, and tapping a row opens a detail screen chosen from the task's last state.
 */
package com.sf.framework.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.app.library.logger.Logger2;
import com.sf.carrier.activities.ExecutingTaskRouteDetailActivity;
import com.sf.carrier.activities.TaskAssignmentActivity;
import com.sf.carrier.activities.TaskRouteDetailActivity;
import com.sf.carrier.views.fragments.SettingListener;
import com.sf.carrier.views.wheelview.DateWheelPicker;
import com.sf.contacts.domain.DriverTaskWithStateArray;
import com.sf.contacts.domain.TaskStateType;
import com.sf.framework.TransitApplication;
import com.sf.framework.adapter.TaskAdapter;
import com.sf.framework.domain.TaskNode;
import com.sf.framework.domain.TaskRequestResultType;
import com.sf.framework.fragment.wheelview.DateValidator;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.ServiceUrlRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.CarrierTaskSelectMenuView;
import com.sf.framework.view.MenuButton;
import com.sf.framework.view.refreshloadmoreview.RefreshLoadMoreLayout;
import com.sf.itsp.domain.User;
import com.sf.itsp.util.AppPreferences;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 与任务相关的fragment
 */
public class TaskFragment extends Fragment implements SettingListener,
        RefreshLoadMoreLayout.OnRefreshLoadMoreListener {

    private CarrierTaskSelectMenuView carrierSelectMenu;
    private MenuButton allCompleteStateButton;
    private MenuButton startDateButton;
    /**
     * Flags for the two dropdowns; each button's click handler uses the other button's flag to
     * close that menu before handling its own.
     */
    private boolean stateMenuShown;
    private boolean dateMenuShown;
    private TextView resultText;
    private View iconView;
    private View tipIconView;
    private ListView taskListView;
    private TaskAdapter taskAdapter;
    private RefreshLoadMoreLayout refreshLayout;

    /**
     * 当前选中的任务筛选项
     */
    protected TaskFilterItem currentFilter = new TaskFilterItem(0,
            R.string.un_assignment,
            R.string.un_assignment_with_format);
    /**
     * One-based page number sent as the page parameter. onRefresh resets it to 1 and onLoadMore
     * increments it. rollbackPage undoes an increment that brought no data, never going below 1.
     */
    private int pageIndex = 1;
    /**
     * Tasks gathered so far for pages 1 to pageIndex; later pages are appended here before the
     * whole list is handed to the adapter.
     */
    private List<DriverTaskWithStateArray> taskList = new ArrayList<DriverTaskWithStateArray>();
    private View selectMenuHeaderView;
    private PopupWindow datePopupWindow;
    private DateWheelPicker wheelView;
    /**
     * Empty means no date filter, so both requests use the window from today to seven days ahead;
     * otherwise it holds the picker's date, parsed as yyyy-MM-dd.
     */
    public String selectedDate = "";
    /**
     * Only the exact value "am" gives a start hour of 0; any other value, including empty, gives
     * 12.
     */
    private String selectedPeriod = "";
    /**
     * Registered on the application context in onCreate and unregistered in onDestroy, so it is
     * tied to this fragment instance's lifetime.
     */
    private BroadcastReceiver refreshReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerRefreshReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself; initViews
        // wires all views before the view is returned.
        View root = inflater.inflate(R.layout.carrier_task_fragment,
                container,
                false);
        initViews(root);
        return root;
    }

    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter(
                "BROADCAST_FOR_REFRESH_CARRIER_TASK_LIST");
        refreshReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context,
                    Intent intent) {
                if ("BROADCAST_FOR_REFRESH_CARRIER_TASK_LIST".equals(intent.getAction())) {
                    refreshList();
                }
            }
        };
        getActivity().getApplicationContext().registerReceiver(refreshReceiver,
                filter);
    }

    /**
     * Stops any refresh or load-more still running, then asks the layout to start a refresh with
     * zero delay, so the layout is idle when the new refresh begins.
     */
    private void refreshList() {
        refreshLayout.stopRefresh();
        refreshLayout.stopLoadMore();
        refreshLayout.autoRefresh(0L);
    }

    @Override
    public void onResume() {
        // Reloads the count and list each time the fragment comes back to the foreground. It uses
        // the current pageIndex, so after a row tap the page holding that row is fetched again.
        reloadData();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getApplicationContext().unregisterReceiver(refreshReceiver);
    }

    private void initViews(View root) {
        selectMenuHeaderView = root.findViewById(R.id.select_menu_header_view);
        resultText = (TextView) root.findViewById(R.id.result_text);
        iconView = root.findViewById(R.id.icon_view);
        tipIconView = root.findViewById(R.id.tip_icon_view);
        taskListView = (ListView) root.findViewById(R.id.task_list_view);
        // The adapter gets the application context; its rows are always replaced through setItems
        // rather than edited in place.
        taskAdapter = new TaskAdapter(getActivity().getApplicationContext());
        taskListView.setAdapter(taskAdapter);
        taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Converts the zero-based row position into its one-based page so that the reload in
            // onResume refetches that page. Position 5 gives 6/6 + 0 = 1, and position 6 gives 7/6
            // + 1 = 2.
            @Override
            public void onItemClick(AdapterView<?> parent,
                    View view,
                    int position,
                    long id) {
                // 根据点击位置计算所在页，每页6条
                pageIndex = ((position + 1) / 6) + (((position + 1) % 6) > 0 ? 1 : 0);
                openTaskDetail((DriverTaskWithStateArray) taskAdapter.getItem(position));
            }
        });
        refreshLayout = (RefreshLoadMoreLayout) root.findViewById(R.id.refresh_load_more_layout);
        // The builder receives this fragment as its listener, which is how the layout reaches
        // onRefresh and onLoadMore below.
        RefreshLoadMoreLayout.LayoutBuilder builder = new RefreshLoadMoreLayout.LayoutBuilder(this);
        refreshLayout.init(builder.setTargetClass(TaskFragment.class).build());
        initSelectMenu(root);
        initMenuButtons(root);
    }

    @Override
    public void onRefresh() {
        // A refresh always starts again from the first page, and the success handler then replaces
        // the list instead of appending to it.
        pageIndex = 1;
        reloadData();
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page; if the request fails or returns nothing, rollbackPage steps back
        // so the next load-more asks for the same page again.
        pageIndex++;
        reloadData();
    }

    private void openTaskDetail(DriverTaskWithStateArray task) {
        // The task's current state is the last entry of its state list, so that list must not be
        // empty.
        int currentState = task.getStates().get(task.getStates().size() - 1);
        if (currentState == TaskStateType.Undo.type
                || currentState == TaskStateType.Cancel.type) {
            // 任务已撤销或已取消，不需要跳转。
            return;
        }
        // The target screen depends on the state; the extras below carry the id, state, abnormal
        // flag, temporary-task flag and department code to it.
        Intent intent = createDetailIntent(currentState);
        intent.putExtra("driverTaskId", task.getId());
        intent.putExtra("task_state", currentState);
        intent.putExtra("isAbnormal",
                task.isAbnormal());
        // 是否为临时任务的标记
        intent.putExtra("is_temporary_task",
                task.getRequireSource() == 5);
        intent.putExtra("dept_Code", task.getDeptCode());
        startActivity(intent);
    }

    /**
     * Unassigned or pending tasks go to the assignment screen, running tasks to the
     * executing-route screen, and every other state to the route detail screen. Being protected,
     * it can be overridden in a subclass.
     */
    protected Intent createDetailIntent(int currentState) {
        Class<?> clazz = TaskRouteDetailActivity.class;
        if ((currentState == TaskStateType.UnAssignment.type)
                || (currentState == TaskStateType.Pending.type)) {
            clazz = TaskAssignmentActivity.class;
        } else if (currentState == TaskStateType.Running.type) {
            clazz = ExecutingTaskRouteDetailActivity.class;
        }else {
			clazz = TaskRouteDetailActivity.class;
		}
        return new Intent(getActivity().getApplicationContext(),
                clazz);
    }


    private void initMenuButtons(View root) {
        allCompleteStateButton = (MenuButton) root.findViewById(R.id.all_complete_state_select_menu_button);
        startDateButton = (MenuButton) root.findViewById(R.id.start_date_select_menu_button);
        // If the date menu is open, its button and flag are cleared first, before the state menu
        // is toggled.
        allCompleteStateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateMenuShown) {
                    hideDateMenu();
                }
                toggleStateMenu();
            }
        });

        // If the state menu is open, it is hidden first; the date popup is then always opened,
        // never toggled closed.
        startDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateMenuShown) {
                    hideStateMenu();
                }
                toggleDateMenu();
            }
        });
    }

    private void initSelectMenu(View root) {
        carrierSelectMenu = (CarrierTaskSelectMenuView) root.findViewById(R.id.left_menu_view);
        // Hides the menu's right-hand list so only the single filter list is shown.
        carrierSelectMenu.findViewById(R.id.left_menu_view).findViewById(R.id.right_list_view).setVisibility(View.GONE);
        carrierSelectMenu.setMenuItem(buildFilterItems());
        // The dismiss listener toggles the state menu, which clears stateMenuShown and unchecks
        // the button when the menu was open.
        carrierSelectMenu.setDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStateMenu();
            }
        });
    }

    /**
     * The current filter comes first, followed by the other states in display order; each number
     * is the state code sent as the state parameter. Being protected, the list can be replaced in
     * a subclass.
     */
    protected List<TaskFilterItem> buildFilterItems() {
        List<TaskFilterItem> items = new ArrayList<TaskFilterItem>();
        items.add(currentFilter);
        items.addAll(Arrays.asList(new TaskFilterItem(1,
                                R.string.pending_running,
                                R.string.pending_running_with_format),
                        new TaskFilterItem(2,
                                R.string.executing_task,
                                R.string.executing_task_with_format),
                        new TaskFilterItem(3,
                                R.string.completed_count,
                                R.string.completed_count_with_format),
                        new TaskFilterItem(4,
                                R.string.undo_task_carrier,
                                R.string.undo_task_with_format),
                        new TaskFilterItem(5,
                                R.string.stop_task_carrier,
                                R.string.all_stop_task_with_format),
                        new TaskFilterItem(10,
                                R.string.pending_stop_task_carrier,
                                R.string.pending_stop_task_with_format),
                        new TaskFilterItem(7,
                                R.string.had_cancel_task_carrier,
                                R.string.all_had_cancel_task_with_format),
                        new TaskFilterItem(-1,
                                R.string.all_carrier,
                                R.string.all_count_with_format) {

                            // Only the list URL changes for this "all" item, which queries by user
                            // name instead of by execution state; its count still uses the
                            // inherited buildCountUrl with state code -1.
                            @Override
                            public String buildListUrl(User.UserType userType) {
                                if (userType.isSf) {
                                    return "/resource/driverTask/sf/queryByUserName";
                                } else {
                                    return "/resource/driverTask/extranlly/queryByUserName";
                                }
                            }

                        }));
        return items;
    }

    /**
     * Reached through TaskFilterItem.call when a menu entry is chosen. The old rows are cleared
     * before the new filter's first page is fetched, so they never show under the new filter.
     */
    private void applyFilter(TaskFilterItem filterItem) {
        resetList();
        selectFilter(filterItem);
    }

    /**
     * Empties the adapter, returns to page 1 and turns load-more back on. taskList itself is left
     * alone; the next first-page response or trimListForPage at page 1 clears it.
     */
    private void resetList() {
        taskAdapter.setItems(new ArrayList<DriverTaskWithStateArray>());
        pageIndex = 1;
        refreshLayout.stopLoadMore();
        refreshLayout.setCanLoadMore(true);
    }

    /**
     * The new filter must be stored before reloadData, because both requests read currentFilter.
     * The toggle flips the open menu closed after a choice is made.
     */
    private void selectFilter(TaskFilterItem filterItem) {
        currentFilter = filterItem;
        toggleStateMenu();
        refreshLayout.showRefreshing();
        reloadData();
    }

    private void hideStateMenu() {
        allCompleteStateButton.setChecked(false);
        carrierSelectMenu.setVisibility(View.INVISIBLE);
        stateMenuShown = false;
    }

    /**
     * Visibility and the checked state follow the flag's value before it flips. When the flag was
     * false, the menu becomes visible and the button checked, and the flag then turns true.
     */
    private void toggleStateMenu() {
        allCompleteStateButton.setChecked(stateMenuShown ? false : true);
        carrierSelectMenu.setVisibility(stateMenuShown ? View.INVISIBLE
                : View.VISIBLE);
        stateMenuShown = !stateMenuShown;
    }

    /**
     * Unchecks the date button and clears the flag; the date popup window itself is not dismissed
     * here.
     */
    private void hideDateMenu() {
        startDateButton.setChecked(false);
        carrierSelectMenu.setVisibility(View.INVISIBLE);
        dateMenuShown = false;
    }

    /**
     * Every call builds and shows a new popup; the flag and checked state are set to true without
     * a toggle.
     */
    private void toggleDateMenu() {
        startDateButton.setChecked(true);
        showDatePopup();
        dateMenuShown = true;
    }

    /**
     * The picker opens on a calendar set to the current time. It is reset from the formatted date
     * string only if that string passes the validator and parses; a parse exception is logged and
     * the current time is kept.
     */
    private void showDatePopup() {
        WindowManager manager = (WindowManager) getActivity().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(displayMetrics);
        View popupView = LayoutInflater.from(getActivity())
                .inflate(R.layout.choose_start_time_popup_window,
                        null);
        datePopupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        wheelView = new DateWheelPicker(popupView,
                true);
        String dateString = DateTimeUtil.formatYearMonth(DateTimeUtil.nowDate());
        Calendar calendar = Calendar.getInstance();
        if (DateValidator.isValidDate(dateString,
                "yyyy-MM-DD")) {
            try {
                calendar.setTime(new Date(dateString));
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        // Two period labels are offered to the picker, and its getSelectedPeriod later supplies
        // the value stored in selectedPeriod.
        List<String> periodList = new ArrayList<String>();
        periodList.add(getString(R.string.morning));
        periodList.add(getString(R.string.afternoon));
        wheelView.setDate(year,
                month,
                day,
                periodList);
        // With focus and a background drawable, touches outside the popup or the back key can
        // dismiss it, which runs WindowAlphaResetListener.
        datePopupWindow.setTouchable(true);
        datePopupWindow.setFocusable(true);
        datePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        datePopupWindow.showAsDropDown(selectMenuHeaderView);
        datePopupWindow.setOnDismissListener(new WindowAlphaResetListener());
        // Dims the activity window while the popup is open; the cancel, clear and confirm buttons
        // and the dismiss listener each set it back to 1.0.
        setWindowAlpha(0.6f);

        popupView.findViewById(R.id.transparent_over_layer);
        ImageView ivChooseTimeCancel = (ImageView) popupView.findViewById(R.id.cancel_choose_time_button);
        Button btnClearTaskTimeFilter = (Button) popupView.findViewById(R.id.clear_choose_time_filter);
        Button btnConfirmChooseStartTime = (Button) popupView.findViewById(R.id.confirm_choose_time_button);

        ivChooseTimeCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel closes the popup without touching selectedDate, the list or any request,
                // so an earlier date choice stays in effect for later reloads.
                startDateButton.setChecked(false);
                dateMenuShown = false;
                datePopupWindow.dismiss();
                setWindowAlpha(1.0f);
            }
        });
        btnClearTaskTimeFilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing restores the default window from today to seven days ahead for both
                // requests, resets the button title and reloads from page 1.
                resetList();
                selectedDate = "";
                selectedPeriod = "";
                startDateButton.setTitle(getResources().getString(R.string.filer));
                startDateButton.setChecked(false);
                dateMenuShown = false;
                reloadData();
                datePopupWindow.dismiss();
                setWindowAlpha(1.0f);
            }
        });
        btnConfirmChooseStartTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker's date and period are stored before reloadData, because both request
                // classes read them while building their parameters. The button stays checked to
                // show that a date filter is active.
                resetList();
                refreshLayout.showRefreshing();
                selectedDate = wheelView.getSelectedDate();
                selectedPeriod = wheelView.getSelectedPeriod();
                startDateButton.setTitle(String.format("%s  %s",
                        selectedDate,
                        selectedPeriod));
                startDateButton.setChecked(true);
                dateMenuShown = true;
                reloadData();
                datePopupWindow.dismiss();
                setWindowAlpha(1.0f);
            }
        });
    }

    /**
     * Reads the window's layout params, changes alpha, and writes them back; the change applies
     * only when setAttributes is called.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Restores full opacity however the popup is dismissed, including the outside touches that the
     * date buttons do not handle.
     */
    private class WindowAlphaResetListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            setWindowAlpha(1.0f);
        }
    }

    /**
     * Sends the count request and then the list request; each has its own callbacks and neither
     * waits for the other.
     */
    private void reloadData() {
        requestTaskCount();
        requestTaskList();
    }

    /**
     * The filter and date are passed in when the request is built, while pageIndex is read inside
     * getParams rather than passed in.
     */
    private void requestTaskList() {
        new DriverTaskListRequest(TransitApplication.getInstance().getApplicationContext()).setFilter(currentFilter)
                .resolveErrorMessage(selectedDate,
                        selectedPeriod)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(com.network.http.ApiResponse response) {
                        // An empty JSON array goes straight to the empty-page handling without
                        // being parsed.
                        if (StringUtils.isEmptyJsonArray(response.body)) {
                            showEmptyList();
                        } else {
                            List<DriverTaskWithStateArray> arrayList = JsonUtils.fromJsonList(response.body,
                                    com.google.gson.reflect.TypeToken.get(DriverTaskWithStateArray[].class));
                            if (arrayList.isEmpty() || arrayList.size() == 0) {
                                showEmptyList();
                            } else {
                                // 当后台加载的数据小于6的时候，则不显示“加载更多”
                                if (arrayList.size() < 6) {
                                    refreshLayout.setNoMoreData(true);
                                } else {
                                    refreshLayout.setNoMoreData(false);
                                }
                                // For Success only the tip icon's visibility is set; the result
                                // text and icon are left unchanged.
                                showResult(TaskRequestResultType.Success);
                                if (pageIndex == 1) { // 首页不需要取之前的数据
                                    if (!taskList.isEmpty()) {
                                        taskList.clear();
                                    }
                                    taskAdapter.setItems(arrayList);
                                    taskList.addAll(arrayList);
                                } else {
                                    // For later pages, rows already held for this page or beyond
                                    // are dropped before appending, so a refetched page replaces
                                    // its old rows instead of repeating them. Example: pageIndex 3
                                    // keeps the first 12 rows, then adds the new ones.
                                    trimListForPage();
                                    taskList.addAll(arrayList);
                                    taskAdapter.setItems(taskList);
                                }
                                finishRefresh();
                            }
                        }
                    }
                })
                .setErrorListener(new FailureCallback() {

                    @Override
                    public void onFailure(String statusCode,
                            String message) {
                        // On a server failure the message is shown, the refresh and load-more
                        // indicators stop, and a load-more increment is undone.
                        ToastUtil.showLongToast(message);
                        finishRefresh();
                        rollbackPage();
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {

                    @Override
                    public void onNetworkError(String errorType,
                            String errorTip) {
                        // A network error is handled the same way as a server failure, showing the
                        // error tip as the toast.
                        ToastUtil.showLongToast(errorTip);
                        finishRefresh();
                        rollbackPage();
                    }

                })
                .execute();
    }

    /**
     * An empty page means there is no more data. Rows from this page onward are trimmed, the rest
     * are shown, and pageIndex steps back. Example: an empty page 3 keeps 12 rows and returns
     * pageIndex to 2, so the next load-more asks for page 3 again.
     */
    private void showEmptyList() {
        refreshLayout.setNoMoreData(true);
        trimListForPage();
        taskAdapter.setItems(taskList);
        rollbackPage();
        finishRefresh();
    }

    /**
     * 只保留当前页之前的数据，丢弃当前页及之后的数据
     */
    private void trimListForPage() {
        // 每页6条数据
        int count = (pageIndex - 1) * 6;
        // On page 1 nothing is kept. Otherwise the list is cut only when it holds more than the
        // earlier pages' rows: pageIndex 2 gives count 6, so an 8-row list keeps its first 6 and a
        // 4-row list stays as it is.
        if (count == 0) {
            taskList.clear();
        } else if (taskList.size() > count) {
            taskList = taskList.subList(0,
                    count);
        }
    }

    /**
     * The body is read as an integer, and a null body counts as 0. A count of 0 also resets the
     * list. The button label is the filter's format resource filled with that count.
     */
    private void requestTaskCount() {
        new DriverTaskCountRequest(TransitApplication.getInstance()).setFilter(currentFilter)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(com.network.http.ApiResponse response) {
                        if ((response.body == null)
                                || (Integer.parseInt(response.body) == 0)) {
                            resetList();
                        }
                        allCompleteStateButton.setTitle(currentFilter.getLabel(getActivity(),
                                response.body == null ? 0 : Integer.parseInt(response.body)));
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String errorType,
                            String errorTip) {
                        // Count failures only show a toast; the button keeps its previous title.
                        ToastUtil.showLongToast(errorTip);
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {

                    @Override
                    public void onNetworkError(String errorType,
                            String errorTip) {
                        ToastUtil.showLongToast(errorTip);
                    }
                })
                .execute();
    }

    private void finishRefresh() {
        refreshLayout.stopRefresh();
        refreshLayout.stopLoadMore();
    }

    /**
     * Steps pageIndex back by one but not below 1: 3 becomes 2, while 1 stays 1.
     */
    private void rollbackPage() {
        pageIndex--;
        if (pageIndex < 1) {
            pageIndex++;
        }
    }

    private void showResult(TaskRequestResultType type) {
        tipIconView.setVisibility(type.visible);
        // For any type other than Success, the type's description text and icon resource are also
        // applied.
        if (type != TaskRequestResultType.Success) {
            resultText.setText(type.description);
            iconView.setBackgroundResource(type.icon);
        }
    }

    @Override
    public void onSettingSelected(int index) {
        // Any setting choice reloads with the current filter, date and page, without resetting the
        // list.
        reloadData();
    }

    /**
     * One entry of the state menu. It holds the state code sent to the server, a title resource,
     * and a format resource for the counted label. It is an inner class so that call can reach the
     * fragment's applyFilter.
     */
    public class TaskFilterItem implements TaskNode.Callback {

        public final int stateCode;
        public final int titleRes;
        public final int formatRes;

        /**
         * The default list endpoint, chosen by the user type's isSf flag; the "all" entry
         * overrides this method.
         */
        public String buildListUrl(User.UserType userType) {
            if (userType.isSf) {
                return "/resource/driverTask/sf/queryByExecuteStateAndSfUserPaging";
            } else {
                return "/resource/driverTask/extranlly/queryByExecuteStateAndExtranllyUserPaging";
            }
        }

        /**
         * The count endpoint, chosen the same way and not overridden by any entry built in
         * buildFilterItems.
         */
        public String buildCountUrl(User.UserType userType) {
            if (userType.isSf) {
                return "/resource/driverTask/sf/count";
            } else {
                return "/resource/driverTask/extranlly/count";
            }
        }

        TaskFilterItem(int stateCode,
                int titleRes,
                int formatRes) {
            this.stateCode = stateCode;
            this.titleRes = titleRes;
            this.formatRes = formatRes;
        }

        /**
         * Fills the format resource's placeholder with count; a format holding %d and a count of 3
         * gives that text with 3 in place.
         */
        public String getLabel(Context context,
                int count) {
            return String.format(context.getString(formatRes),
                    count);
        }

        /**
         * Runs when this entry is chosen in the menu, clearing the list and switching to this
         * filter.
         */
        @Override
        public void call() {
            applyFilter(this);
        }

    }

    /**
     * Builds the paged list request. The filter and date come from its setters, while the user
     * type, login account and pageIndex are read when the URL and parameters are built.
     */
    private class DriverTaskListRequest extends ServiceUrlRequest {

        private TaskFilterItem filter;
        private String dateText;
        private String period;

        public DriverTaskListRequest(Context context) {
            super(context);
        }

        public DriverTaskListRequest setFilter(TaskFilterItem filter) {
            this.filter = filter;
            return this;
        }

        /**
         * Stores the date text and period that getParams later uses for the date window.
         */
        public DriverTaskListRequest resolveErrorMessage(String dateText,
                String period) {
            this.dateText = dateText;
            this.period = period;
            return this;
        }

        @Override
        protected String getUrlPath() {
            User.UserType userType = TransitApplication.getInstance().getUserType();
            return filter.buildListUrl(userType);
        }

        /**
         * Fills the inherited params with the account, the page, a fixed page size of six and the
         * state code. With no date, the window runs from today to seven days ahead. With a date D,
         * it starts at D 00:00 for "am" or D 12:00 otherwise, and ends seven days after that
         * start.
         */
        @Override
        protected Map<String, Object> getParams() {
            params.put("userName",
                    AppPreferences.getLoginAccountId(context));
            params.put("page",
                    pageIndex);
            // 设置一页六条数据
            params.put("pageSize",
                    6);
            params.put("state",
                    filter.stateCode);
            if (StringUtils.isBlank(dateText)) {
                putDateRange(DateTimeUtil.addDaysFromToday(0),
                        DateTimeUtil.addDaysFromToday(7));
            } else {
                Date onwardDate = DateTimeUtil.parseDate(dateText,
                        "yyyy-MM-dd");
                long startDate = DateTimeUtil.setHourOfDay(onwardDate.getTime(),
                        "am".equals(period) ? 0 : 12);
                long endDate = DateTimeUtil.addDaysToMillis(startDate,
                        7);
                putDateRange(startDate,
                        endDate);
            }
            return params;
        }

        private void putDateRange(long startDate,
                long endDate) {
            params.put("startDate",
                    startDate);
            params.put("endDate",
                    endDate);
        }
    }

    /**
     * Sends the same account, state and date window as the list request but no paging. Unlike the
     * list request, it reads selectedDate and selectedPeriod directly from the fragment.
     */
    private class DriverTaskCountRequest extends ServiceUrlRequest {

        private TaskFilterItem filter;

        public DriverTaskCountRequest(Context context) {
            super(context);
        }

        public DriverTaskCountRequest setFilter(TaskFilterItem filter) {
            this.filter = filter;
            return this;
        }

        @Override
        protected String getUrlPath() {
            User.UserType userType = TransitApplication.getInstance().getUserType();
            return filter.buildCountUrl(userType);
        }

        /**
         * Uses the same date-window rules as the list request, so the count and the listed rows
         * cover the same period.
         */
        @Override
        protected Map<String, Object> getParams() {
            params.put("userName",
                    AppPreferences.getLoginAccountId(context));
            params.put("state",
                    filter.stateCode);
            if (StringUtils.isBlank(selectedDate)) {
                putDateRange(DateTimeUtil.addDaysFromToday(0),
                        DateTimeUtil.addDaysFromToday(7));
            } else {
                Date onwardDate = DateTimeUtil.parseDate(selectedDate,
                        "yyyy-MM-dd");
                long startDate = DateTimeUtil.setHourOfDay(onwardDate.getTime(),
                        "am".equals(selectedPeriod) ? 0 : 12);
                long endDate = DateTimeUtil.addDaysToMillis(startDate,
                        7);
                putDateRange(startDate,
                        endDate);
            }
            return params;
        }

        private void putDateRange(long startDate,
                long endDate) {
            params.put("startDate",
                    startDate);
            params.put("endDate",
                    endDate);
        }

    }
}
