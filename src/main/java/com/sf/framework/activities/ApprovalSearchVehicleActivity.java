/*
 * Searches vehicle self-check records by the typed plate text and lists them with pull-to-refresh
 * and paged load-more, opening VehicleApprovalActivity for a tapped record. pageNo is shared
 * state. A keyboard search and a refresh reset it to 1, and load-more raises it before requesting.
 * An empty or failed response steps it back through decrementPage, so the next load-more asks for
 * the same page again. Pages hold 6 items, and a shorter page turns load-more off. Page 1 replaces
 * the list, while later pages append to it.
 */
package com.sf.framework.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.carrier.activities.TrtmsBaseActivity;
import com.sf.carrier.adapters.CheckCarAdapter;
import com.sf.carrier.adapters.SimpleTextWatcher;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.QueryCarCheckListRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.refreshloadmoreview.RefreshLoadMoreLayout;
import com.sf.itsp.domain.VehicleSelfCheckInfo;
import com.sf.itsp.domain.VehicleSelfCheckWrap;
import com.sf.itsp.util.AppPreferences;
import com.sf.trtms.enterprise.R;
import com.sf.trtmstask.task.domain.QueryCarCheckListParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 类描述：车辆搜索页面
 * </pre>
 */
public class ApprovalSearchVehicleActivity extends TrtmsBaseActivity implements RefreshLoadMoreLayout.OnRefreshLoadMoreListener {
    /** 返回按钮 */
    private TextView cancelButton;
    /** 删除按钮 */
    private ImageView clearButton;
    /** 搜索输入框 */
    private EditText plateNumEdit;
    /** 当前页码 */
    private int pageNo = 1;
    /** 搜索结果列表 */
    private CheckCarAdapter vehicleAdapter;
    private RefreshLoadMoreLayout refreshLayout;
    /** 搜索结果列表 */
    private ListView resultListView;
    /** 空结果页面 */
    private View emptyResultBg;

    /**
     * 方法描述：onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_approval_search_plate);
        // Views must be looked up before setupListeners attaches listeners to them.
        initViews();
        setupListeners();
    }

    /**
     * 方法描述：按车牌号搜索车辆
     */
    private void searchVehicles() {

        // Blank or whitespace-only input makes no request. It clears the list and shows the list
        // view rather than the empty-result view.
        if (TextUtils.isEmpty(getKeywords())) {
            vehicleAdapter.setItems(new ArrayList<VehicleSelfCheckInfo>());
            showList(true);
            finishLoading();
        } else {

            QueryCarCheckListParam searchCarParam = new QueryCarCheckListParam();
            searchCarParam.setPage(pageNo);
            // This page size and the 6 in the size check below must stay equal, because a page
            // shorter than this is taken to be the last.
            searchCarParam.setPageSize(6);
            searchCarParam.setVehicleCode(getKeywords());
            // The query is scoped to the logged-in account id stored in preferences.
            searchCarParam.setUserName(AppPreferences.getLoginAccountId(this));

            new QueryCarCheckListRequest(this)
                    .setQueryParam(searchCarParam)
                    .setSuccessListener(new SuccessCallback() {
                        @Override
                        public void onSuccess(ApiResponse response) {
                            VehicleSelfCheckWrap checkList = JsonUtils.fromJson(response.body,
                                    TypeToken.get(VehicleSelfCheckWrap.class));
                            List<VehicleSelfCheckInfo> selfCheckInfoList = checkList.getInfoList();

                            // An empty first page shows the empty view. An empty later page keeps
                            // the listed items. Both step the page number back.
                            if (null == selfCheckInfoList || selfCheckInfoList.isEmpty()) {
                                // Example: with pages 1 and 2 loaded, load-more raises pageNo to
                                // 3. An empty page 3 turns off further loading and returns pageNo
                                // to 2, and the listed items stay.
                                if (pageNo > 1) {
                                    refreshLayout.setNoMoreData(true);
                                    decrementPage();
                                    finishLoading();
                                } else {
                                    // An empty first page shows the empty-result view.
                                    // decrementPage inside it cannot drop pageNo below 1.
                                    showEmpty();
                                }
                            } else {
                                showList(true);

                                List<VehicleSelfCheckInfo> vehicleInfoList = vehicleAdapter.getItems();

                                // A page-1 response (search or refresh) clears the old results
                                // before adding. Later pages are appended to what the adapter
                                // already holds.
                                if (pageNo == 1 && !vehicleInfoList.isEmpty()) {
                                    vehicleInfoList.clear();
                                }
                                vehicleInfoList.addAll(selfCheckInfoList);
                                vehicleAdapter.setItems(vehicleInfoList);

                                // 判断是否需要禁用上拉
                                refreshLayout.setNoMoreData(selfCheckInfoList.size() < 6);
                                finishLoading();
                            }
                        }
                    }).setErrorListener(new FailureCallback() {
                @Override
                public void onFailure(String code, String desc) {
                    ToastUtil.showLongToast(desc);
                    // On failure the listed items stay and the page number is rolled back, so a
                    // retry of load-more requests the same page.
                    decrementPage();
                    finishLoading();
                }
            }).setNetworkErrorListener(new NetworkErrorCallback() {
                @Override
                public void onNetworkError(String code, String reason) {
                    ToastUtil.showLongToast(reason);
                    decrementPage();
                    finishLoading();
                }
            }).execute();
        }
    }

    /**
     * 是否展示结果
     */
    private void showList(boolean show) {

        // The empty-result view and the list are always shown one at a time, never both.
        emptyResultBg.setVisibility(!show ? View.VISIBLE : View.GONE);
        resultListView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 方法描述：设置监听
     */
    private void setupListeners() {
        // 取消
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 编辑框的内容改变了
        plateNumEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed before the check, so spaces alone keep the clear button
                // hidden.
                clearButton.setVisibility(TextUtils.isEmpty(getKeywords()) ? View.GONE : View.VISIBLE);

            }
        });

        // 清空输入框的单击监听
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text does not start a search. The old results stay until the next
                // search or refresh.
                plateNumEdit.setText("");
            }
        });

        // 搜索
        plateNumEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action starts a search. Returning false for other
                // actions leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNo = 1;
                    searchVehicles();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * 方法描述：初始化控件
     */
    private void initViews() {
        // 获取控件的引用
        cancelButton = (TextView) findViewById(R.id.cancel_button);
        clearButton = (ImageView) findViewById(R.id.clear_search_box);
        plateNumEdit = (EditText) findViewById(R.id.plate_num_edit_text);
        emptyResultBg = findViewById(R.id.empty_result_bg);
        // 设置所搜列表
        vehicleAdapter = new CheckCarAdapter(this);
        resultListView = (ListView) findViewById(R.id.recycler_view);
        resultListView.setAdapter(vehicleAdapter);

        // 上下拉layout
        refreshLayout = (RefreshLoadMoreLayout) findViewById(R.id.refreshLayout);
        refreshLayout.init(new RefreshLoadMoreLayout.LayoutBuilder(this).setTargetClass(CheckCarListFragment.class).build());

        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent approvalFixInfoIntent = new Intent(ApprovalSearchVehicleActivity.this,
                        VehicleApprovalActivity.class);

                // The tapped record and its self-check status are passed under separate keys.
                // position indexes the adapter's item list directly.
                approvalFixInfoIntent.putExtra("fix_vehicle_info",
                        (Serializable) vehicleAdapter.getItems().get(position));
                approvalFixInfoIntent.putExtra("fix_vehicle_check_type", ((VehicleSelfCheckInfo) vehicleAdapter.getItems()
                        .get(position))
                        .getSelfcheckStatus());
                startActivity(approvalFixInfoIntent);
            }
        });
    }

    /**
     * 方法描述：getKeywords
     */
    private String getKeywords() {
        // Trimmed, so surrounding spaces never reach the query or the empty checks.
        return plateNumEdit.getText().toString().trim();
    }

    /**
     * 方法描述：下拉刷新
     */
    @Override
    public void onRefresh() {

        pageNo = 1;
        searchVehicles();
    }

    /**
     * 显示空结果页面
     */
    private void showEmpty() {
        // 禁用上拉
        refreshLayout.setNoMoreData(true);
        decrementPage();
        finishLoading();
        showList(false);
    }

    /**
     * 减1页
     */
    private void decrementPage() {
        // The page number never drops below 1. Example: 2 becomes 1, while 1 becomes 0 and is then
        // raised back to 1.
        pageNo--;
        if (pageNo < 1) {
            pageNo++;
        }
    }

    /**
     * 完结刷新，加载更多
     */
    private void finishLoading() {
        refreshLayout.stopRefresh();
        refreshLayout.stopLoadMore();
    }

    /**
     * 方法描述：上拉加载更多
     */
    @Override
    public void onLoadMore() {

        // The page is raised before the request. Empty or failed responses undo this through
        // decrementPage.
        pageNo++;
        searchVehicles();
    }
}
