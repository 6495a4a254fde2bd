/*
 * Lists tasks awaiting approval. Each load sends a MotorcadeTaskQueryRequest, parses the response
 * body into ApprovalTaskBean objects, converts them to DriverTaskWithStateArray for TaskAdapter,
 * and stops the refresh indicators. Tapping a row opens the vehicle-swap approval screen for that
 * task, and a RESULT_OK return reloads the list. Pull-to-refresh also reloads, while load-more
 * only stops the indicators, so the whole list comes from a single request.
 */
package com.sf.framework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.carrier.views.fragments.SettingListener;
import com.sf.contacts.domain.ApprovalTaskBean;
import com.sf.contacts.domain.DriverTaskWithStateArray;
import com.sf.framework.adapter.TaskAdapter;
import com.sf.framework.activities.AbnormalSwapVehicleApprovalActivity;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.MotorcadeTaskQueryRequest;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.refreshloadmoreview.RefreshLoadMoreLayout;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 待审批界面
 */
public class SFCarrierApprovingFragment extends Fragment implements SettingListener,
		RefreshLoadMoreLayout.OnRefreshLoadMoreListener {
	private ListView listView;
	private TaskAdapter adapter;
	private RefreshLoadMoreLayout refreshLayout;
	public SFCarrierApprovingFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sf_carrier_approving,
				container, false);
		initViews(view);
		loadApprovalTasks();
		return view;
	}

	/**
	 * Each of the three outcomes ends by calling finishRefresh, so the indicators stop whether the
	 * request succeeds, returns an error or fails on the network. Both error callbacks only show
	 * the message as a toast.
	 */
	private void loadApprovalTasks() {
		new MotorcadeTaskQueryRequest(getContext())
				.setSuccessListener(new SuccessCallback() {
					@Override
					public void onSuccess(ApiResponse response) {
						// response.body is parsed as a JSON array of ApprovalTaskBean.
						List<ApprovalTaskBean> taskBeans = JsonUtils.fromJsonList(response.body,
								TypeToken.get(ApprovalTaskBean[].class));
						List<DriverTaskWithStateArray> tasks = convertToTasks(taskBeans);
						// The converted tasks go to the adapter; an empty array yields an empty
						// list.
						adapter.setItems(tasks);
						finishRefresh();
					}
				})
				.setErrorListener(new FailureCallback() {
					@Override
					public void onFailure(String code, String message) {
						ToastUtil.showLongToast(message);
						finishRefresh();
					}
				})
				.setNetworkErrorListener(new NetworkErrorCallback() {
					@Override
					public void onNetworkError(String code, String message) {
						ToastUtil.showLongToast(message);
						finishRefresh();
					}
				})
				.execute();
	}

	private void initViews(View view) {
		listView = (ListView) view.findViewById(R.id.task_list_view);

		adapter = new TaskAdapter(getActivity().getApplicationContext());
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long id) {
				// Rows are the DriverTaskWithStateArray objects built by convertToTasks, which is
				// what makes this cast hold.
				DriverTaskWithStateArray taskFragment = (DriverTaskWithStateArray) adapter.getItem(position);
				openTaskDetail(taskFragment);
			}
		});
		refreshLayout = (RefreshLoadMoreLayout)view.findViewById(R.id.refresh_load_more_layout);
		RefreshLoadMoreLayout.LayoutBuilder builder = new RefreshLoadMoreLayout.LayoutBuilder(this);
		refreshLayout.init(builder.setTargetClass(TaskFragment.class).build());
	}

	private void openTaskDetail(DriverTaskWithStateArray o) {
		Intent intent = new Intent(getContext(), AbnormalSwapVehicleApprovalActivity.class);
		// Three extras carry the task id, department code and vehicle number for the approval
		// screen.
		intent.putExtra("driverTaskId", o.getId());
		intent.putExtra("dept_Code", o.getDeptCode());
		intent.putExtra("swapped_vehicle_num",o.getVehicleNumber());
		// 816 is the request code checked in onActivityResult; changing one means changing both.
		startActivityForResult(intent, 816);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from that screen triggers a reload; any other result leaves the
		// list as it was.
		if(resultCode == Activity.RESULT_OK && requestCode == 816) {
			loadApprovalTasks();
		}
	}

	@Override
	public void onSettingSelected(int position) {

	}

	/**
	 * Copies fields one by one, so bean fields not set here do not reach the adapter. An empty
	 * input gives an empty result.
	 */
	private List<DriverTaskWithStateArray> convertToTasks(List<ApprovalTaskBean> taskBeans) {
		List<DriverTaskWithStateArray> tasks = new ArrayList<>();
		for(ApprovalTaskBean taskBean:taskBeans) {
			DriverTaskWithStateArray driverTask = new DriverTaskWithStateArray();
			driverTask.setId(taskBean.getId());
			driverTask.setTotalMiles(taskBean.getLineDistance());
			driverTask.setIsStop(taskBean.getIsStop());
			driverTask.setVehicleType(taskBean.getVehicleType());
			// Planned send and arrive times are passed to Date(long), so they are read as
			// milliseconds since the epoch.
			driverTask.setStartDate(new Date(taskBean.getPlanSendTime()));
			driverTask.setEndDate(new Date(taskBean.getPlanArriveTime()));
			driverTask.setOriginCity(taskBean.getOriginCity());
			driverTask.setOriginAddress(taskBean.getOriginAddress());
			driverTask.setDestinationCity(taskBean.getDestinationCity());
			driverTask.setDestinationAddress(taskBean.getDestinationAddress());
			driverTask.setCapacityWeight(taskBean.getLoadCapacity());
			driverTask.setDeptCode(taskBean.getDeptCode());
			driverTask.setVehicleNumber(taskBean.getVehicleNumber());
			tasks.add(driverTask);
		}
		return tasks;
	}

	@Override
	public void onRefresh() {
		loadApprovalTasks();
	}

	@Override
	public void onLoadMore() {
		finishRefresh();
	}

	private void finishRefresh() {
		// Both indicators are stopped because the same helper ends refresh and load-more.
		refreshLayout.stopRefresh();
		refreshLayout.stopLoadMore();
	}
}
