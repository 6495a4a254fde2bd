/*
 * Shows one tab of vehicle self-check records, filtered by the check type given to newInstance, as
 * a paged list of six rows per request. The current page lives in the page field. Pull-to-refresh,
 * load-more and a broadcast receiver each set or advance it before calling loadCarCheckList, and
 * every failure path steps it back with rollbackPage. Each response updates the host's tab count
 * through VehicleCheckListActivity, so the fragment must be placed in that activity. The receiver
 * is registered on the activity in onCreateView and removed in onDestroyView.
 */
package com.sf.framework.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.network.http.ApiResponse;
import com.google.gson.reflect.TypeToken;
import com.sf.app.library.json.JsonUtils;
import com.sf.carrier.adapters.CheckCarAdapter;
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
 * 到车确认列表页签fragment
 */
public class CheckCarListFragment extends Fragment implements RefreshLoadMoreLayout.OnRefreshLoadMoreListener {

	/**
	 * The check type travels in the arguments bundle under check_type, which onCreateView reads
	 * back, so the fragment should be created through this method.
	 */
	public static CheckCarListFragment newInstance(int checkType) {
		CheckCarListFragment fragment = new CheckCarListFragment();
		final Bundle args = new Bundle();
		args.putInt("check_type", checkType);
		fragment.setArguments(args);
		return fragment;
	}

	private ListView listView;
	private CheckCarAdapter adapter;// 列表适配器
	private int page = 1;
	private int checkType;// 到车验收状态
	private RefreshLoadMoreLayout refreshLayout;
	private BroadcastReceiver refreshReceiver;// 刷新接收器

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.check_car_inner_fragment, null);
		checkType = getArguments().getInt("check_type");
		initViews(root);
		loadCarCheckList();
		registerRefreshReceiver();
		return root;
	}

	private void initViews(ViewGroup root) {
		adapter = new CheckCarAdapter(getContext());// 创建适配器
		listView = (ListView) root.findViewById(R.id.recycler_view);
		listView.setAdapter(adapter);
		refreshLayout = (RefreshLoadMoreLayout) root.findViewById(R.id.refreshLayout);
		refreshLayout.init(new RefreshLoadMoreLayout.LayoutBuilder(this).setTargetClass(CheckCarListFragment.class).build());

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked row is sent as a Serializable together with the check type, so the
				// approval screen gets both the record and the tab it came from.
				List<VehicleSelfCheckInfo> data = adapter.getItems();
				Intent intent = new Intent(getActivity(), VehicleApprovalActivity.class);
				intent.putExtra("fix_vehicle_info", (Serializable) data.get(position));
				intent.putExtra("fix_vehicle_check_type", checkType);
				startActivity(intent);
			}
		});
	}

	/**
	 * 注册刷新广播
	 */
	private void registerRefreshReceiver() {
		IntentFilter filter = new IntentFilter("refresh_check_car_list");
		refreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("refresh_check_car_list".equals(action)) {
					// A broadcast restarts from page 1 the same way a pull-to-refresh does, after
					// resetting the layout's state.
					refreshLayout.reset();// 重置状态
					page = 1;// 页码重置
					loadCarCheckList();
				}
			}
		};
		getActivity().registerReceiver(refreshReceiver, filter);
	}

	/**
	 * 加载结束(无刷新和无加载更多)， 这里要做页码重置逻辑
	 */
	private void finishEmptyLoad() {
		// Reached when a page comes back empty. Load-more is switched off, and on page 1 the list
		// is cleared so old rows do not remain. The page is then stepped back: for example, an
		// empty page 3 leaves page at 2, so the next load-more asks for 3 again.
		refreshLayout.setNoMoreData(true);
		if (page == 1) {
			adapter.setItems(new ArrayList<VehicleSelfCheckInfo>());// 当第一次拉取数据为0时，清空本地列表数据
		}
		rollbackPage();
		stopRefreshAndLoad();
	}

	/**
	 * 结束刷新
	 */
	private void stopRefreshAndLoad() {
		refreshLayout.stopRefresh();// 结束刷新
		refreshLayout.stopLoadMore();// 结束加载更多
	}

	/**
	 * 获取车辆自检表列表
	 */
	public void loadCarCheckList() {
		QueryCarCheckListParam queryParam = new QueryCarCheckListParam();
		queryParam.setPage(page);
		// This size must match the threshold in onSuccess, where fewer than 6 rows marks the last
		// page.
		queryParam.setPageSize(6);
		queryParam.setUserName(AppPreferences.getLoginAccountId(getActivity()));
		queryParam.setSelfcheckStatus(checkType);
		new QueryCarCheckListRequest(getContext()).setQueryParam(queryParam).setSuccessListener(new SuccessCallback() {
			@Override
			public void onSuccess(ApiResponse response) {
				try {
					VehicleSelfCheckWrap wrap = (VehicleSelfCheckWrap) JsonUtils.fromJson(response.body,
							TypeToken.get(VehicleSelfCheckWrap.class));
					List<VehicleSelfCheckInfo> result = wrap.getInfoList();
					List<VehicleSelfCheckInfo> data = adapter.getItems();
					((VehicleCheckListActivity) getActivity()).setTabCount(wrap.getTotalCount(), checkType);
					if (result == null || result.isEmpty()) {
						finishEmptyLoad();
						return;
					} else {
						// Page 1 means a refresh, so existing rows are dropped before the new ones
						// are appended. Later pages append to what is already listed.
						if (page == 1) {// 当页码为1时，重新加载数据
							if (!data.isEmpty()) {
								data.clear();// 下拉时清空本地数据
							}
						}
						data.addAll(result);// 添加到原数组
						adapter.setItems(data);
						// For example, 6 rows keeps load-more on because more may exist, while 4
						// rows means this was the last page.
						refreshLayout.setNoMoreData(result.size() < 6);// 如果加载到底，不显示加载更多
					}
				} catch (Exception e) {
					rollbackPage();
				}
				stopRefreshAndLoad();
			}
		}).setErrorListener(new FailureCallback() {
			@Override
			public void onFailure(String code, String msg) {
				ToastUtil.showLongToast(msg);
				rollbackPage();
				stopRefreshAndLoad();
			}
		}).setNetworkErrorListener(new NetworkErrorCallback() {
			@Override
			public void onNetworkError(String code, String msg) {
				ToastUtil.showLongToast(msg);
				rollbackPage();
				stopRefreshAndLoad();
			}
		}).execute();
	}

	/**
	 * Undoes the increment made by onLoadMore, floored at 1: page 3 becomes 2, and page 1 stays 1.
	 */
	private void rollbackPage() {
		page--;
		if (page < 1) {
			page++;
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadCarCheckList();
	}

	@Override
	public void onLoadMore() {
		// page already names the requested page when the request is built, and failures or empty
		// results undo the increment.
		page++;
		loadCarCheckList();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the field afterwards keeps a repeated call from unregistering the same receiver
		// twice.
		if (refreshReceiver != null) {
			getActivity().unregisterReceiver(refreshReceiver);
			refreshReceiver = null;
		}
	}
}
