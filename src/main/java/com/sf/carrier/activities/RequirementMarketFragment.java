/*
 * Shows a paged list of quote contests under four tabs (all, in progress, ended, preference), each
 * with its own status dropdown, plus a filter popup for origin, destination, date, tags and
 * weights. Tab confirms, filter confirms, pull-to-refresh, load-more and resume all end in
 * loadData, which builds a ContestPageRequest from the shared queryCondition, selectedStatusIds,
 * menuIndex and pageNo. Pages hold six rows; results are merged into quotedPriceList and pushed to
 * the adapter, and failures or empty pages step pageNo back. While the fragment is resumed, a
 * one-second timer posts through RefreshHandler so the adapter redraws on the main thread.
 */
package com.sf.carrier.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.app.library.logger.Logger2;
import com.sf.carrier.adapters.OrderItemAdapter;
import com.sf.carrier.domain.CarrierFormData;
import com.sf.carrier.views.fragments.SettingListener;
import com.sf.carrier.views.wheelview.DateWheelPicker;
import com.sf.contacts.domain.CityExtResult;
import com.sf.contacts.domain.CityResult;
import com.sf.contacts.domain.NewQuotedPrice;
import com.sf.framework.TransitApplication;
import com.sf.framework.domain.MarketQueryType;
import com.sf.framework.domain.TaskNode;
import com.sf.framework.fragment.wheelview.DateValidator;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.ActivityLauncher;
import com.sf.framework.view.MenuButton;
import com.sf.framework.view.OneMenuView;
import com.sf.framework.view.refreshloadmoreview.RefreshLoadMoreLayout;
import com.sf.itsp.util.AppPreferences;
import com.sf.trtms.enterprise.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 货源界面
 */
public class RequirementMarketFragment extends Fragment implements SettingListener,
        RefreshLoadMoreLayout.OnRefreshLoadMoreListener {
    /**
     * 筛选弹出框
     */
    private RequirementMarketScreenPopup filterPopup;
    /**
     * 全部类型菜单Button
     */
    private MenuButton allTypeButton;
    /**
     * 进行中筛选菜单Button
     */
    private MenuButton inProgressButton;
    /**
     * 已结束筛选菜单Button
     */
    private MenuButton alreadyEndButton;
    /**
     * 全部类型筛选checkbox
     */
    private OneMenuView allSelectMenu;
    /**
     * 进行中筛选checkbox
     */
    private OneMenuView inProgressSelectMenu;
    /**
     * 已结束筛选checkbox
     */
    private OneMenuView alreadyEndSelectMenu;
    /**
     * 筛选菜单Button
     */
    private MenuButton filterButton;
    /**
     * 自定义筛选checkbox
     */
    private OneMenuView preferenceSelectMenu;
    /**
     * 下拉刷新上拉加载
     */
    private RefreshLoadMoreLayout refreshLayout;
    /**
     * 订单列表
     */
    private ListView listView;
    /**
     * 订单列表适配器
     */
    private OrderItemAdapter adapter;
    /**
     * 筛选按钮
     */
    private TextView filterTextView;
    /**
     * 暂时保存的筛选条件
     */
    private CarrierFormData queryCondition = new CarrierFormData();
    /**
     * 订单列表页数
     */
    private int pageNo = 1;
    /**
     * 日期选择弹出框
     */
    private PopupWindow datePopupWindow;
    /**
     * 日期选择器
     */
    private DateWheelPicker datePicker;
    /**
     * 标题View
     */
    private View headerTitleView;
    /**
     * 刷新handler（更新时间）
     */
    private RefreshHandler refreshHandler;
    /**
     * 用于刷新时间的定时器
     */
    private Timer refreshTimer;
    /**
     * 已经选择的订单状态
     */
    private Integer[] selectedStatusIds;
    /**
     * 订单报价列表
     */
    private List<NewQuotedPrice> quotedPriceList = new ArrayList<>();
    /**
     * 订单查询类型
     */
    private MarketQueryType queryType = MarketQueryType.All;
    /**
     * 注册的广播接收器
     */
    private BroadcastReceiver receiver;
    /**
     * 菜单项的索引
     */
    private int menuIndex = 0;

    /**
     * Registers the refresh receiver once per fragment instance, in onCreate rather than
     * onCreateView, so it pairs with the single unregister in onDestroy and is not registered
     * again when the view is recreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerRefreshReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.requirement_market_activity,container,false);
        this.initViews(view);
        // The handler must exist before startRefreshTimer runs, because the timer task calls
        // refreshHandler on its first tick at delay 0; it is created here on the main thread, so
        // its messages are handled there.
        this.refreshHandler = new RefreshHandler(this.adapter);
        this.startRefreshTimer();
        return view;
    }

    /**
     * 注册刷新广播接收器
     */
    private void registerRefreshReceiver() {
        // The receiver is registered on the application context for this action, so any component
        // that broadcasts the same action string makes the list reload.
        IntentFilter filter = new IntentFilter("BROADCAST_FOR_REFRESH_REQUIREMENT_LIST");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("BROADCAST_FOR_REFRESH_REQUIREMENT_LIST".equals(intent.getAction())) {
                    refreshList();
                }
            }
        };
        getAppContext().registerReceiver(receiver, filter);
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // Any pull-to-refresh or load-more still in progress is stopped first, so autoRefresh
        // starts from an idle layout, with zero delay.
        this.refreshLayout.stopLoadMore();
        this.refreshLayout.stopRefresh();
        this.refreshLayout.autoRefresh(0);
    }

    /**
     * Carries notifyDataSetChanged from the timer thread to the thread that created the handler;
     * it holds the adapter only through a WeakReference, so queued messages do not keep the
     * adapter alive on their own.
     */
    private static class RefreshHandler extends Handler {
        private static final int REFRESH_ADAPTER = 1001;
        WeakReference<BaseAdapter> adapterRef;

        public RefreshHandler(BaseAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH_ADAPTER) {
                adapterRef.get().notifyDataSetChanged();
            }
        }

        /**
         * Called from the TimerTask on the Timer's background thread; sending a message instead of
         * touching the adapter directly keeps the adapter update on the handler's thread.
         */
        private void notifyAdapter() {
            this.sendEmptyMessage(REFRESH_ADAPTER);
        }
    }

    private void startRefreshTimer() {
        // 避免重复启动时遗留未取消的定时器
        stopRefreshTimer();
        refreshTimer = new Timer();
        TimerTask refreshTask = new TimerTask() {
            @Override
            public void run() {
                refreshHandler.notifyAdapter();
            }
        };
        // First run at 0 ms, then every 1000 ms, so the rows are redrawn once a second until
        // stopRefreshTimer cancels the timer.
        refreshTimer.schedule(refreshTask, 0, 1000);
    }

    /**
     * Runs on every return to the fragment: the buttons are synced to menuIndex, the timer stopped
     * in onPause restarts, and the current pageNo is requested again with the stored filters.
     * startRefreshTimer cancels the timer started in onCreateView, so only one timer runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateMenuButtonState();
        startRefreshTimer();
        this.loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer stays off while the fragment is paused, so no redraw messages are posted;
        // onResume starts a fresh one.
        stopRefreshTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both the timer and the receiver must be released here; the receiver was added on the
        // application context, which outlives the fragment, and would otherwise stay registered.
        stopRefreshTimer();
        this.getAppContext().unregisterReceiver(receiver);// 销毁广播接收器
    }

    private void stopRefreshTimer() {
        // Setting the field to null after cancel lets a later start or stop call skip the old
        // timer.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * 初始化
     *
     * @param view
     */
    public void initViews(View view){
        // initListView must run first: it creates adapter and refreshLayout, which the menu and
        // filter listeners use and which onCreateView hands to RefreshHandler, and initFilterPopup
        // assigns filterTextView, which updateMenuButtonState needs.
        this.headerTitleView = view.findViewById(R.id.header_title);
        this.initListView(view);
        this.initMenuButtons(view);
        this.initOneMenuViews(view);
        this.initFilterPopup(view);
    }
    /**
     * 初始化过滤器
     *
     * @param view
     */
    private void initFilterPopup(View view) {
        // The popup is given the current queryCondition object; on confirm the field is replaced
        // by the form data the popup returns.
        filterPopup = new RequirementMarketScreenPopup(getContext(), queryCondition);
        filterPopup.setConfirmListener(new RequirementMarketScreenPopup.OnConfirmListener() {
            @Override
            public void onConfirm(CarrierFormData formData) {
                // Applying a filter restarts paging: the rows are cleared and page 1 is requested
                // with the new condition.
                refreshLayout.showRefreshing();
                queryCondition = formData;
                pageNo = 1;
                adapter.setItems(new ArrayList<NewQuotedPrice>());
                loadData();
            }
        });
        filterPopup.setOriginChooser(new ActivityLauncher() {
            @Override
            public void openActivity(Class<? extends Activity> activityClass) {
                Intent intent = new Intent(getActivity().getApplicationContext(),activityClass);
                // Request code 123 marks the origin pick, and 321 below marks the destination
                // pick.
                startActivityForResult(intent, 123);
            }
        });
        filterPopup.setDestinationChooser(new ActivityLauncher() {
            @Override
            public void openActivity(Class<? extends Activity> activityClass) {
                Intent intent = new Intent(getActivity().getApplicationContext(),activityClass);
                startActivityForResult(intent, 321);
            }
        });
        filterPopup.setDateListener(new RequirementMarketScreenPopup.OnDateClickListener() {
            @Override
            public void onDateClick() {
                showDatePopup();
            }
        });
        filterTextView = (TextView) view.findViewById(R.id.filer_button);
        filterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterPopup.refreshLists();
                // The popup's lists are refreshed before each show, and it is placed at 0,0 with
                // gravity 0 over the activity's decor view.
                filterPopup.showAtLocation(getActivity().getWindow().getDecorView(), 0, 0, 0);
            }
        });
    }

    /**
     * 初始化顶部栏的菜单按钮
     *
     * @param view
     */
    private void initMenuButtons(View view) {
        // Each of the four buttons calls switchMenu with its tab index, 0 to 3; the all-type
        // button starts checked, which matches menuIndex's initial 0.
        allTypeButton = (MenuButton) view.findViewById(R.id.all_type_select_button);
        allTypeButton.setCheckBoxShow(false);
        allTypeButton.setChecked(true);
        allTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchMenu(0);
            }
        });
        inProgressButton = (MenuButton) view.findViewById(R.id.in_progress_select_button);
        inProgressButton.setCheckBoxShow(false);
        inProgressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchMenu(1);
            }
        });
        alreadyEndButton = (MenuButton) view.findViewById(R.id.already_end_menu_button);
        alreadyEndButton.setCheckBoxShow(false);
        alreadyEndButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchMenu(2);
            }
        });
        filterButton = (MenuButton) view.findViewById(R.id.filter_menu_button);
        filterButton.setCheckBoxShow(false);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchMenu(3);
            }
        });

    }

    /**
     * Checks the button that matches menuIndex, the tab whose dropdown was last confirmed, and
     * hides the filter text only on the preference tab (index 3). loadData calls this, so a tab
     * tapped in switchMenu but never confirmed is unchecked again on the next load.
     */
    private void updateMenuButtonState() {
        allTypeButton.setChecked(menuIndex == 0);
        inProgressButton.setChecked(menuIndex == 1);
        alreadyEndButton.setChecked(menuIndex == 2);
        filterButton.setChecked(menuIndex == 3);
        filterTextView.setVisibility(menuIndex == 3 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Changes only what is shown: the tapped button is checked and its dropdown made visible,
     * while menuIndex and the query stay as they are until a dropdown confirms. Example: tapping
     * the ended tab (2) shows alreadyEndSelectMenu and hides the other three.
     */
    private void switchMenu(int selectedIndex) {
        allTypeButton.setChecked(selectedIndex == 0);
        inProgressButton.setChecked(selectedIndex == 1);
        alreadyEndButton.setChecked(selectedIndex == 2);
        filterButton.setChecked(selectedIndex == 3);
        allSelectMenu.setVisibility(selectedIndex == 0 ? View.VISIBLE : View.INVISIBLE);
        inProgressSelectMenu.setVisibility(selectedIndex == 1 ? View.VISIBLE : View.INVISIBLE);
        alreadyEndSelectMenu.setVisibility(selectedIndex == 2 ? View.VISIBLE : View.INVISIBLE);
        preferenceSelectMenu.setVisibility(selectedIndex == 3 ? View.VISIBLE : View.INVISIBLE);
        filterTextView.setVisibility(selectedIndex == 3 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * 初始化列表
     *
     * @param view
     */
    private void initListView(View view) {
        listView = (ListView) view.findViewById(R.id.requirement_list_view);
        adapter = new OrderItemAdapter(getAppContext());
        listView.setAdapter(adapter);
        refreshLayout = (RefreshLoadMoreLayout) view.findViewById(R.id.refresh_load_more_layout);
        // This fragment, which implements OnRefreshLoadMoreListener, is passed to the builder, and
        // onRefresh and onLoadMore below drive paging.
        refreshLayout.init(new RefreshLoadMoreLayout.LayoutBuilder(this).setTargetClass(RequirementMarketFragment.class).build());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Records the page that holds the tapped row, at six rows per page: ceil((position
                // + 1) / 6). Example: position 6 gives 7 / 6 = 1 plus 1 for the remainder, so page
                // 2; position 5 gives 6 / 6 = 1 with no remainder, so page 1. onResume later
                // reloads that page.
                pageNo = (position + 1) / 6 +
                        ((position + 1) % 6 > 0 ? 1 : 0);
                openQuoteDetail((NewQuotedPrice) adapter.getItem(position));
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts at page 1, and the success handler replaces the whole
        // list when the page is 1.
        this.pageNo=1;
        this.loadData();
    }

    @Override
    public void onLoadMore() {
        // Advances before requesting; if the request fails or returns no rows, rollbackPage undoes
        // the step.
        this.pageNo++;
        this.loadData();
    }

    /**
     * 初始化选择菜单
     *
     * @param view
     */
    private void initOneMenuViews(View view) {
        // Each dropdown's confirm sets menuIndex to its own tab, copies the chosen ids into
        // selectedStatusIds and reloads from an empty page 1.
        allSelectMenu = (OneMenuView) view.findViewById(R.id.all_select_menu);
        allSelectMenu.setOnConfirmListener(new OneMenuView.OnConfirmListener() {
            @Override
            public void onConfirm(Integer[] selectedIds) {
                menuIndex = 0;
                // Only the all-types dropdown accepts null: it clears selectedStatusIds and still
                // reloads. The other three, on null, set menuIndex but neither change the status
                // filter nor reload.
                if (null != selectedIds) {
                    // Copied, so later changes to the array the menu passed in do not alter the
                    // stored filter.
                    selectedStatusIds = Arrays.copyOf(selectedIds, selectedIds.length);
                } else {
                    selectedStatusIds = null;
                }
                refreshLayout.showRefreshing();
                resetList();
                loadData();
            }
        });
        allSelectMenu.setMenuItems(0, allStatusMenuItems());
        inProgressSelectMenu = (OneMenuView) view.findViewById(R.id.in_progress_select_menu);
        inProgressSelectMenu.setOnConfirmListener(new OneMenuView.OnConfirmListener() {
            @Override
            public void onConfirm(Integer[] selectedIds) {
                menuIndex = 1;
                if (null != selectedIds) {
                    selectedStatusIds = Arrays.copyOf(selectedIds, selectedIds.length);
                    refreshLayout.showRefreshing();
                    resetList();
                    loadData();
                }
            }
        });
        inProgressSelectMenu.setMenuItems(1, inProgressMenuItems());
        alreadyEndSelectMenu = (OneMenuView) view.findViewById(R.id.already_end_select_menu);
        alreadyEndSelectMenu.setOnConfirmListener(new OneMenuView.OnConfirmListener() {
            @Override
            public void onConfirm(Integer[] selectedIds) {
                menuIndex = 2;
                if (null != selectedIds) {
                    selectedStatusIds = Arrays.copyOf(selectedIds, selectedIds.length);
                    refreshLayout.showRefreshing();
                    resetList();
                    loadData();
                }
            }
        });
        alreadyEndSelectMenu.setMenuItems(2, alreadyEndMenuItems());
        preferenceSelectMenu = (OneMenuView) view.findViewById(R.id.preference_select_menu);
        preferenceSelectMenu.setOnConfirmListener(new OneMenuView.OnConfirmListener() {
            @Override
            public void onConfirm(Integer[] selectedIds) {
                menuIndex = 3;
                if (null != selectedIds) {
                    selectedStatusIds = Arrays.copyOf(selectedIds, selectedIds.length);
                    refreshLayout.showRefreshing();
                    resetList();
                    loadData();
                }
            }
        });
        preferenceSelectMenu.setMenuItems(3, preferenceMenuItems());
    }

    /**
     * 选择城市返回后,设置筛选条件
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by resultCode, 123 for origin and 321 for destination, the same
        // numbers the choosers pass as request codes; both branches read extras from data, so data
        // must be non-null there.
        if (resultCode == 123) {
            CityResult result = (CityResult) data.getSerializableExtra("city_code");
            CityExtResult cityExtResult = (CityExtResult) data.getSerializableExtra("province");
            filterPopup.setOriginCity(result,cityExtResult);
        }
        if (resultCode == 321) {
            CityResult result = (CityResult) data.getSerializableExtra("city_code");
            CityExtResult cityExtResult = (CityExtResult) data.getSerializableExtra("province");
            filterPopup.setDestinationCity(result,cityExtResult);
        }
    }

    /**
     * A non-null, non-zero linePackageType opens the multi-contest screen, keyed by transaction
     * number and package code name; null or 0 opens the single contest screen, keyed by id, with
     * the contest deadline passed as endTime.
     */
    private void openQuoteDetail(NewQuotedPrice item) {
        Intent intent;
        if (item.getLinePackageType() != null
            && item.getLinePackageType() != 0) {
            intent = new Intent(getActivity().getApplicationContext(), MultiContestDetailActivity.class);
            intent.putExtra("contestManagerId", item.getTransactionNo());
            intent.putExtra("package_code", item.getPackageCodeName());
        } else {
            intent = new Intent(getActivity().getApplicationContext(), ContestDetailActivity.class);
            intent.putExtra("contestManagerId", item.getId());
            intent.putExtra("endTime", item.getContestDeadline());
        }
        startActivity(intent);
    }

    @Override
    public void onSettingSelected(int id) {

    }

    /**
     * Each list starts with the all option; this one holds all ten other statuses, and the three
     * lists below hold subsets of them in the same order.
     */
    private List<TaskNode> allStatusMenuItems() {
        List<TaskNode> list = new ArrayList<TaskNode>();
        list.add(new TaskNode(R.string.all));
        list.add(new TaskNode(R.string.start_quote_soon));
        list.add(new TaskNode(R.string.start_quote));
        list.add(new TaskNode(R.string.already_quote));
        list.add(new TaskNode(R.string.quote_end));
        list.add(new TaskNode(R.string.quote_stop));
        list.add(new TaskNode(R.string.be_assigned));
        list.add(new TaskNode(R.string.assigned_stop));
        list.add(new TaskNode(R.string.win_the_bidding));
        list.add(new TaskNode(R.string.get_the_bidding));
        list.add(new TaskNode(R.string.abandon_the_bidding));
        return list;
    }

    /**
     * In-progress tab: all plus three statuses.
     */
    private List<TaskNode> inProgressMenuItems() {
        List<TaskNode> list = new ArrayList<TaskNode>();
        list.add(new TaskNode(R.string.all));
        list.add(new TaskNode(R.string.start_quote));
        list.add(new TaskNode(R.string.already_quote));
        list.add(new TaskNode(R.string.quote_end));
        return list;
    }

    /**
     * Ended tab: all plus the six statuses from quote_stop onward.
     */
    private List<TaskNode> alreadyEndMenuItems() {
        List<TaskNode> list = new ArrayList<TaskNode>();
        list.add(new TaskNode(R.string.all));
        list.add(new TaskNode(R.string.quote_stop));
        list.add(new TaskNode(R.string.be_assigned));
        list.add(new TaskNode(R.string.assigned_stop));
        list.add(new TaskNode(R.string.win_the_bidding));
        list.add(new TaskNode(R.string.get_the_bidding));
        list.add(new TaskNode(R.string.abandon_the_bidding));
        return list;
    }

    /**
     * Preference tab: all plus the two earliest statuses.
     */
    private List<TaskNode> preferenceMenuItems() {
        List<TaskNode> list = new ArrayList<TaskNode>();
        list.add(new TaskNode(R.string.all));
        list.add(new TaskNode(R.string.start_quote_soon));
        list.add(new TaskNode(R.string.start_quote));
        return list;
    }

    private void resetList() {
        // Used before a status or date change: clears the shown rows, returns to page 1 and turns
        // load-more back on. quotedPriceList is not cleared here; the page-1 success branch clears
        // it.
        adapter.setItems(new ArrayList<NewQuotedPrice>());
        pageNo = 1;
        refreshLayout.stopLoadMore();
        refreshLayout.setCanLoadMore(true);
    }

    private void loadData() {
        // Every request goes through here; the tab buttons are synced first, and the request is
        // skipped when the application context is null.
        updateMenuButtonState();
        if (getAppContext() != null) {
            requestMarketList(getAppContext(), pageNo);
        }
    }

    private Context getAppContext() {
        // Taken from the application singleton instead of getActivity(), so the result does not
        // depend on the fragment being attached.
        return TransitApplication.getInstance().getApplicationContext();
    }

    private String getFilterKeyword() {
        // The origin code here and the destination code below both come from queryCondition, and
        // both return null when queryCondition is null.
        return queryCondition != null ? queryCondition.getOriginCode() : null;
    }

    private String getFilterCode() {
        return queryCondition != null ? queryCondition.getDestinationCode() : null;
    }

    private String[] getSelectedNames() {
        // Converts the chosen tags to an array, or returns null instead of an empty array when
        // there are none; getSelectedPrices below does the same for weights.
        return !queryCondition.getTags().isEmpty() ? queryCondition.getTags().toArray(new String[queryCondition.getTags().size()]) : null;
    }

    private Double[] getSelectedPrices() {
        return !queryCondition.getWeights().isEmpty() ? queryCondition.getWeights().toArray(new Double[queryCondition.getWeights().size()]) : null;
    }


    private long getFilterDate() {
        // The chosen date is kept in queryCondition's remark field; a blank value gives 0,
        // otherwise the string goes through DateTimeUtil.addDaysToDate with a 0-day offset to
        // become a long.
        return StringUtils.isBlank(queryCondition.getRemark()) ? 0 : DateTimeUtil.addDaysToDate(queryCondition.getRemark(), 0);
    }

    /**
     * page is captured when the call is made, so the success branch tests the page that was
     * requested even if pageNo changes before the response arrives. The preference-only flag is
     * set only on tab 3.
     */
    private void requestMarketList(final Context context, final int page) {
        ContestPageRequest request = new ContestPageRequest(context)
                .isTokenInvalid(AppPreferences.getInputUsername(context));
        request.resolveErrorMessage(getFilterKeyword(), getFilterCode());
        request.setEffectiveDate(getFilterDate());
        request.setFilters(selectedStatusIds, getSelectedNames(), getSelectedPrices());
        request.setPage(page);
        request.setPreferenceOnly(menuIndex == 3);
        request.setSuccessListener(new SuccessCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                // A body that is an empty JSON array is handled like a page with no rows.
                if (StringUtils.isEmptyJsonArray(response.body)) {
                    showEmptyList();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body);
                        // The active tab's title count comes from totalCount in the body, and the
                        // rows come from its contestManagers array.
                        updateMenuTitles(jsonObject.getInt("totalCount"));
                        List<NewQuotedPrice> list = JsonUtils.fromJsonList(jsonObject.getString("contestManagers"),
                                TypeToken.get(NewQuotedPrice[].class));
                        if (list.isEmpty()) {
                            showEmptyList();
                            return;
                        }
                        // A page with fewer than six rows is the last one. Example: five rows on
                        // page 3 set no-more-data, while six rows leave load-more open.
                        refreshLayout.setNoMoreData(list.size() < 6);
                        // Page 1 replaces everything. Later pages first drop the rows beyond the
                        // earlier pages, so reloading a page already shown, as onResume does after
                        // a row tap, replaces its rows instead of appending duplicates.
                        if (page == 1) {
                            if (!quotedPriceList.isEmpty()) {
                                quotedPriceList.clear();
                            }
                            adapter.setItems(list);
                            quotedPriceList.addAll(list);
                        } else {
                            trimListToPage();
                            quotedPriceList.addAll(list);
                            adapter.setItems(quotedPriceList);
                        }
                    } catch (Exception e) {
                        // A malformed body is logged and the page is stepped back; any rows already
                        // shown stay on screen.
                        Logger2.logError("RequirementMarket", e);
                        rollbackPage();
                    }
                    // Reached after both the parsed branch and the failed-parse branch; the
                    // empty-list branch returns earlier because showEmptyList finishes the refresh
                    // itself.
                    finishRefresh();
                }
            }
        }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // A server failure and a network error are handled alike: the message is toasted,
                // the page step is undone and the refresh indicators stop, while rows already
                // shown are kept.
                ToastUtil.showLongToast(errorMsg);
                rollbackPage();
                finishRefresh();
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String errorCode, String errorMsg) {
                ToastUtil.showLongToast(errorMsg);
                rollbackPage();
                finishRefresh();
            }
        }).execute();
    }


    /**
     * Keeps only the rows of the pages before the current one and marks the end of the data.
     * Example: load-more to page 3 returns nothing, so quotedPriceList is trimmed to 12 rows and
     * pageNo goes back to 2; on page 1 the list is emptied and pageNo stays 1.
     */
    private void showEmptyList() {
        refreshLayout.setNoMoreData(true);
        trimListToPage();
        adapter.setItems(quotedPriceList);
        rollbackPage();
        finishRefresh();
    }

    private void trimListToPage() {
        // maxSize counts the rows of the pages before pageNo, six each: page 1 gives 0 and clears
        // the list, page 3 gives 12, and a list already no longer than maxSize is left as it is.
        int maxSize = (pageNo - 1) * 6;
        if (maxSize == 0) {
            quotedPriceList.clear();
        } else if (quotedPriceList.size() > maxSize) {
            quotedPriceList = quotedPriceList.subList(0,maxSize);
        }
    }

    private void finishRefresh() {
        refreshLayout.stopRefresh();
        refreshLayout.stopLoadMore();
    }

    private void rollbackPage() {
        // Undoes one page step but never goes below 1. Example: a failed page-1 refresh takes
        // pageNo to 0 and straight back to 1.
        pageNo--;
        if (pageNo < 1) {
            pageNo++;
        }
    }

    private void updateMenuTitles(int totalCount) {
        // Only the tab matching menuIndex shows totalCount through its format string; the other
        // three revert to plain titles, so a count never stays on a tab that is not active.
        allTypeButton.setTitle(menuIndex == 0 ? String.format(getString(R.string.all_count_with_format), totalCount)
                : getString(R.string.all));
        inProgressButton.setTitle(menuIndex == 1 ? String.format(getString(R.string.in_progress_with_format), totalCount)
                : getString(R.string.in_progress));
        alreadyEndButton.setTitle(menuIndex == 2 ? String.format(getString(R.string.quote_have_finished_with_format), totalCount)
                : getString(R.string.quote_have_finished));
        filterButton.setTitle(menuIndex == 3 ? String.format(getString(R.string.preference_with_format), totalCount)
                : getString(R.string.preference));
    }
    /**
     * 显示弹出框
     *
     */
    private void showDatePopup() {
        // A new PopupWindow and DateWheelPicker are built on every call, and the button handlers
        // below use these fields.
        WindowManager windowManager = (WindowManager) getActivity().
                getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(new DisplayMetrics());
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.choose_date_popup_window,
                null);
        datePopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // wheelView
        datePicker = new DateWheelPicker(contentView, true);
        // Starts from the current year-month string; the calendar is set from it only if it passes
        // DateValidator with the pattern yyyy-MM-DD, and otherwise, or if parsing throws, the
        // calendar keeps the current time from Calendar.getInstance().
        String date = DateTimeUtil.formatYearMonth(DateTimeUtil.nowDate());
        Calendar calendar = Calendar.getInstance();
        if (DateValidator.isValidDate(date, "yyyy-MM-DD")) {
            try {
                calendar.setTime(new Date(date));
            } catch (Exception e) {
                Logger2.logError("RequirementMarket", e);
            }
        }
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH);
        int curDate = calendar.get(Calendar.DATE);
        List<String> periodList = new ArrayList<String>();
        // The picker is given a morning/afternoon list, but that wheel is hidden right after, so
        // only year, month and day are chosen.
        periodList.add(getString(R.string.morning));
        periodList.add(getString(R.string.afternoon));
        datePicker.setDate(curYear, curMonth, curDate, periodList);
        datePicker.hidePeriodWheel();
        datePopupWindow.setTouchable(true);
        datePopupWindow.setFocusable(true);
        // Together with touchable and focusable, a background drawable is what older platform
        // versions need before a PopupWindow closes on outside touches and the back key; the popup
        // then drops down below the header title.
        datePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        datePopupWindow.showAsDropDown(headerTitleView);
        datePopupWindow.setOnDismissListener(new DismissListener());
        final View transparentView = contentView.findViewById(R.id.transparent_over_layer);
        final ImageView cancelImage = (ImageView) contentView.findViewById(R.id.cancel_choose_time_button);
        final Button clearFilter = (Button) contentView.findViewById(R.id.clear_choose_time_filter);
        Button confirmButton = (Button) contentView.findViewById(R.id.confirm_choose_time_button);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePopupWindow.dismiss();
            }
        });
        clearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No request is sent here; on the next load, getFilterDate reads the blank remark
                // as 0.
                queryCondition.setRemark("");
                filterPopup.setDateText("");
                datePopupWindow.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is emptied and reset to page 1, and the picked date is stored in the
                // remark field, which getFilterDate reads, and mirrored in the filter popup's
                // text; loadData is not called here.
                resetList();
                refreshLayout.showRefreshing();
                queryCondition.setRemark(datePicker.getSelectedDate());
                filterPopup.setDateText(datePicker.getSelectedDate());
                datePopupWindow.dismiss();
            }
        });
    }
    /**
     * 日期弹出框关闭监听
     *
     */
    private class DismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            datePopupWindow.dismiss();
        }

    }
}
