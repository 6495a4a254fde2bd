/*
 * A vehicle picker screen that lists vehicles page by page, filtered by the launch extras and an
 * optional search keyword, and returns the picked vehicle to its caller. `onCreate` reads the
 * extras, wires the views, then loads page 1. Search edits, pull-to-refresh and load-more all
 * change the shared `page` and `keyword` fields and then call `loadVehicles`. Each response is
 * checked against the `page` and `keyword` it was sent with and dropped if either has since
 * changed. A picked row, or a vehicle handed back by another screen, is returned with RESULT_OK
 * and the screen finishes.
 */
package com.sf.carrier.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.base.paramobject.ExternallyHiredParam;
import com.sf.carrier.adapters.AssignVehicleAdapter;
import com.sf.contacts.domain.Vehicle;
import com.sf.framework.activities.ProgressActivity;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.VehicleListRequest2;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.refreshloadmoreview.RefreshLoadMoreLayout;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class AssignVehicleActivity extends ProgressActivity implements RefreshLoadMoreLayout.OnRefreshLoadMoreListener {
    /**
     * 车辆列表适配器
     */
	protected AssignVehicleAdapter adapter;

    /**
     * 车辆列表控件
     */
	protected ListView vehicleListView;

    protected TextView externallyHiredButton;
    
    /**
     * 搜索车辆入口
     */
	protected EditText searchEdit;

    /**
     * 清空搜索车辆入口
     */
	protected Button clearSearchButton;
    
	/**
	 * Current 1-based page of the server list; `onLoadMore` raises it before a request and
	 * `decrementPage` lowers it again on failure or an empty page, never going below 1.
	 */
	protected int page = 1;

    /**
     * Rows gathered over all loaded pages; a page-1 response replaces them, later pages are
     * appended.
     */
    protected List<Vehicle> vehicles = new ArrayList<Vehicle>();

    protected RefreshLoadMoreLayout refreshLayout;

    /**
     * Set once the search text changes; after that an empty response also empties the adapter
     * instead of keeping the old rows.
     */
    protected boolean needRefresh;

    /**
     * 车辆载重吨位，用于对车辆进行载重过滤
     */
    protected double weightLimit;

    /**
     * 配车任务的派车机构代码，用于外调申请
     */
    protected String deptCode;

    /**
     * 查询关键字
     */
	protected String keyword = "";

	/**
	 * 车辆类型，要对车辆类型进行过滤
	 */
	protected String type;

    /**
     * 重量
     */
    protected double weight;

    /**
     * 承运商编码，外调申请时携带
     */
    protected String carrierCode;

    /**
     * 任务id，申请外调时携带
     */
    protected long driverTaskId;

    /**
     * 任务业务类型
     */
    private int taskBizType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // `readIntent` must run before `loadFirstPage`, since the request reads `weightLimit`,
        // `type` and `carrierCode` filled here.
        readIntent();
        initViews();
		initListeners();
        loadFirstPage();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 17 is handled; its "vehicle" extra is passed on to this
        // screen's caller as-is, and a missing intent or bundle is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 17) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Vehicle vehicle = (Vehicle) bundle.getSerializable("vehicle");
                    returnResult(vehicle);
                }
            }
        }
    }

	/**
	 * 加载首屏车辆列表
	 */
    protected void loadFirstPage() {
        loadVehicles();
	}

    /**
     * 读取启动参数
     */
    protected void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            deptCode = intent.getStringExtra("dept_Code");
            weight = intent.getDoubleExtra("weight", 0.0);
            driverTaskId = intent.getLongExtra("driverTaskId", 0L);
            carrierCode = intent.getStringExtra("carrierCode");
            // Reads the same "weight" extra as `weight` but with default -1, so without the extra
            // `weight` is 0.0 and `weightLimit` is -1.
            weightLimit = intent.getDoubleExtra("weight", -1);
            type = intent.getStringExtra("type");
            taskBizType = intent.getIntExtra("taskBizType", 0);
        }
    }

	@Override
	protected int getTitleRes() {
		return R.string.choose_vehicle_navigation;
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.assign_vehicle_activity;
	}

	/**
	 * 初始化视图
	 */
    protected void initViews() {
        // 初始化列表
        vehicleListView = (ListView) findViewById(R.id.assign_vehicle_list_view);
        adapter = new AssignVehicleAdapter(getApplicationContext());
        vehicleListView.setAdapter(adapter);

        // 初始化下拉框
        refreshLayout = (RefreshLoadMoreLayout) findViewById(R.id.refresh_load_more_layout);
        // The builder is given this activity, which implements the refresh/load-more listener
        // handled by `onRefresh` and `onLoadMore`.
        refreshLayout.init(new RefreshLoadMoreLayout.LayoutBuilder(this).setTargetClass(AssignVehicleActivity.class).build());

        // 初始化搜索框
        searchEdit = (EditText) findViewById(R.id.search_vehicle_view);
        clearSearchButton = (Button) findViewById(R.id.clear_vehicle_search_box);
        externallyHiredButton = (TextView) findViewById(R.id.externally_hired_vehicle_button);
    }

	/**
	 * 初始化监听器
	 */
    protected void initListeners() {
        initExternallyHiredButton();
		clearSearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text also fires `onTextChanged` below, which resets `keyword` to
				// null and `page` to 1 and starts its own load before this line starts another.
				searchEdit.setText("");
                loadVehicles();
			}
		});

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blank text becomes a null keyword rather than "", and `TextUtils.equals` in the
                // stale check treats two nulls as equal.
                keyword = StringUtils.isBlank(s.toString()) ? null : s.toString();
                page = 1;
                needRefresh = true;
                loadVehicles();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the box holds text.
                clearSearchButton.setVisibility(TextUtils.isEmpty(searchEdit.getText()) ? View.GONE : View.VISIBLE);
            }
        });

        vehicleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onVehicleItemClick(parent, view, position);
            }
        });
    }

    /**
     * 初始化外调按钮
     */
    protected void initExternallyHiredButton() {
        externallyHiredButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The externally hired request is built from the launch extras; `carrierCode` is
                // sent as the motorcade code.
                ExternallyHiredParam param = new ExternallyHiredParam();
                param.setDeptCode(deptCode);
                param.setMotorcadeCode(carrierCode);
                param.setDriverTaskId(driverTaskId);
                param.setBizType(taskBizType);
                ExternallyHiredActivity.start(AssignVehicleActivity.this, param);
            }
        });

    }

    protected void onVehicleItemClick(AdapterView<?> parent, View view, int position) {
        // The row's select icon is shown before the screen closes with the result.
        showSelectIcon(view);
        selectVehicle(parent, position);
    }

    /**
     * 选择车辆
     *
     * @param parent   父view
     * @param position 车辆位置索引
     */
    private void selectVehicle(AdapterView<?> parent, int position) {
        Vehicle vehicle = (Vehicle) parent.getItemAtPosition(position);
        // Vehicles picked from this list are marked with source "1"; the confirmation dialog
        // formats only source "2" as an out-source value.
        vehicle.setVehicleSource("1");
        returnResult(vehicle);
    }

    private void returnResult(Vehicle vehicle) {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("vehicle", vehicle);
        data.putExtras(bundle);
        // The caller receives RESULT_OK with the vehicle under "vehicle", the same key
        // `onActivityResult` reads.
        setResult(Activity.RESULT_OK, data);

        finish();
    }

    /**
     * 选中某个item时需要显示选中状态
     *
     * @param convertView item视图
     */
    private void showSelectIcon(View convertView) {
        ((ImageView) convertView.findViewById(R.id.select_icon)).setVisibility(View.VISIBLE);
    }

	/**
	 * 获取车辆信息列表
	 */
	private void loadVehicles() {
        // Snapshot of the query this request is sent with, compared in the callback to spot stale
        // responses.
        final int requestPage = page;
        final String requestKeyword = keyword;
        new VehicleListRequest2(getApplicationContext())
                .setQueryParams(weightLimit, keyword, type, carrierCode, page)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        // A response is dropped if the page or keyword moved on meanwhile; e.g. a
                        // page-2 request sent for "A" is ignored once the user has typed "AB" and
                        // `page` has been reset to 1.
                        if (requestPage != page || !TextUtils.equals(requestKeyword, keyword)) {
                            return;
                        }
                        // An empty page ends paging and undoes the page step: load-more to page 3
                        // returning [] sets `page` back to 2, so the next load-more asks for 3
                        // again.
                        if (StringUtils.isEmptyJsonArray(response.body)) {
                            refreshLayout.setNoMoreData(true);
                            decrementPage();
                            stopRefreshing();
                            if (needRefresh) {
                                adapter.setItems(new ArrayList<Vehicle>());
                            }
                            return;
                        }
                        List<Vehicle> vehicles = JsonUtils.fromJsonList(response.body, TypeToken.get(Vehicle[].class));
                        // A page of fewer than 10 rows is taken as the last one; e.g. 7 rows turn
                        // load-more off, 10 rows keep it on.
                        refreshLayout.setNoMoreData(vehicles.size() < 10);
                        // Page 1 means a refresh or new search, so earlier rows are cleared
                        // instead of appended to.
                        if (page == 1 && !AssignVehicleActivity.this.vehicles.isEmpty()) {
                            AssignVehicleActivity.this.vehicles.clear();
                        }
                        AssignVehicleActivity.this.vehicles.addAll(vehicles);
                        adapter.setItems(AssignVehicleActivity.this.vehicles);
                        stopRefreshing();
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String errCode, String errMessage) {
                        ToastUtil.showLongToast(errMessage);
                        // Undoing the page step lets the next load-more retry the same page.
                        decrementPage();
                        stopRefreshing();
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String errCode, String errMessage) {
                        ToastUtil.showLongToast(errMessage);
                        decrementPage();
                        stopRefreshing();
                    }
                }).execute();
	}

	/**
	 * 停止刷新请求
	 */
    protected void stopRefreshing() {
		refreshLayout.stopRefresh();
		refreshLayout.stopLoadMore();
	}

    /**
     * Steps back one page but never below 1: page 3 becomes 2, page 1 becomes 0 and is put back to
     * 1.
     */
    protected void decrementPage() {
        page--;
        if (page < 1) {
            page++;
        }
    }

	@Override
	public void onRefresh() {
		// Refresh restarts at page 1; a non-empty result then replaces the whole list.
		page = 1;
        loadVehicles();
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request; an empty or failed response lowers it again.
		page++;
        loadVehicles();
	}

}
