/*
 * Lists the user's executing and completed customized tasks six per page, fetched by the inner
 * TaskListRequest, which reads the shared page field when it builds its parameters. Every fetched
 * page is saved to the local database. Whatever the outcome, the adapter is finally refilled from
 * DatabaseHelper's task history, so the list shows cached tasks rather than only the last
 * response. Tapping a task chains three steps: load its logs, load its abnormity reports, then
 * open the hand-off screen, storing each result locally. Fetching starts in onResume, not
 * onCreate.
 */
package com.sf.framework.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.network.http.ApiResponse;
import com.google.gson.reflect.TypeToken;
import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.contacts.domain.CustomizeTaskAbnormityReport;
import com.sf.contacts.domain.CustomizeTaskLog;
import com.sf.contacts.domain.CustomizeTaskTemplate;
import com.sf.contacts.domain.TaskStateType;
import com.sf.framework.TransitApplication;
import com.sf.framework.activities.customize.CustomizeHandOffActivity;
import com.sf.framework.domain.CustomizeTaskLogResult;
import com.sf.framework.request.AbnormityReportQueryRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.QueryTaskLogRequest;
import com.sf.framework.request.ServiceUrlRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.LocationUtil;
import com.sf.framework.util.SwipeLoadRefreshLayout;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.BaseCustomizeView;
import com.sf.itsp.domain.CustomizeTaskAbnormityReportResult;
import com.sf.itsp.domain.CustomizeTaskResult;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.CustomTaskUtil;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定制车辆任务列表
 */
public class CustomizeTaskListActivity extends NavigationActivity {

	private ListView listView;
	private TaskListAdapter adapter;
	private SwipeLoadRefreshLayout refreshLayout;
	private int page = 1;
	/**
	 * bindTask compares each running task's serial against this one, so rebinding the same row
	 * does not initialize location again.
	 */
	private String runningSerial;// 标记最近一次运行的定制任务
	/**
	 * Gathers fetched pages, but reloadTasksFromCache replaces it with the database history after
	 * every request.
	 */
	private List<CustomizeTaskResult> taskList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		setItemClickListener();
        Log.i(CustomizeTaskListActivity.class.getName(), getString(R.string.request_task_data_init));
	}

	@Override
	protected int getTitleRes() {
		return R.string.my_info_repository;
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.task_list_view);
		refreshLayout = (SwipeLoadRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		adapter = new TaskListAdapter(getApplicationContext());
		listView.setAdapter(adapter);
		refreshLayout.setLoadMoreListView(listView);
		// 刷新监听
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull restarts from page 1, while load-more below advances page before the
				// request and failures undo it with rollbackPage.
				page = 1;
				loadTasks();
			}
		});

		// 加载监听
		refreshLayout.setOnLoadMoreListener(new SwipeLoadRefreshLayout.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				page++;
				loadTasks();
			}
		});
	}

	private void loadTasks() {
        new TaskListRequest(getApplicationContext()).setSuccessListener(new SuccessCallback() {
			@Override
			public void onSuccess(ApiResponse response) {
				try {
					// An empty array means no more tasks, so load-more is turned off and the page
					// increment is undone. The return still passes through the finally block, so
					// the cached history is shown.
					if (StringUtils.isEmptyJsonArray(response.body)) {
						refreshLayout.setHasMoreData(false);
						rollbackPage();
						finishRefresh();
						return;
					}
					List<CustomizeTaskResult> tasks = JsonUtils.fromJsonList(response.body,
							TypeToken.get(CustomizeTaskResult[].class));
					// A full page of 6 keeps load-more on, while 4 tasks, for example, marks the
					// last page; this must match pageSize 6 in TaskListRequest.
					refreshLayout.setHasMoreData(tasks.size() >= 6);
					// Only page 1 runs processTasks, so running and finished states are reconciled
					// once per refresh, not once per page.
					if (page == 1) {
						if (!taskList.isEmpty()) {
							taskList.clear();
						}
						processTasks(tasks);
						adapter.setItems(tasks);
						taskList.addAll(tasks);
						DatabaseHelper.getInstance().saveCustomizeTasks(tasks);
					} else {
						// Later pages append to taskList and save only the newly fetched tasks.
						taskList.addAll(tasks);
						adapter.setItems(taskList);
						DatabaseHelper.getInstance().saveCustomizeTasks(tasks);
					}
					finishRefresh();
				} finally {
					// Also runs after the empty-result return, replacing taskList and the adapter
					// items with the database history.
					reloadTasksFromCache();
				}
			}

		}).setErrorListener(new FailureCallback() {
			@Override
			public void onFailure(String code, String msg) {
				ToastUtil.showLongToast(msg);
				rollbackPage();
				finishRefresh();
				reloadTasksFromCache();
			}
		}).setNetworkErrorListener(new NetworkErrorCallback() {
			@Override
			public void onNetworkError(String code, String msg) {
				ToastUtil.showLongToast(msg);
				rollbackPage();
				finishRefresh();
				reloadTasksFromCache();
			}
		}).execute();
	}

	private void processTasks(List<CustomizeTaskResult> tasks) {
		// Only the tasks in the running state are passed on to the CustomTaskUtil helpers.
		List<CustomizeTaskResult> runningTasks = CustomTaskUtil.filterRunningTasks(tasks);
		CustomTaskUtil.syncFinishedTasks(runningTasks);
		CustomTaskUtil.finishStaleLocalTasks(runningTasks);
	}

	private void finishRefresh() {
		hideRefreshing();
		resetLoading();
	}

	private void hideRefreshing() {
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(false);
		}
	}

	private void resetLoading() {
		if (refreshLayout != null) {
			refreshLayout.resetLoading();
		}
	}

	/**
	 * Floors the page at 1: a failed load-more from page 2 returns to 1, and a failed page 1 stays
	 * 1.
	 */
	private void rollbackPage() {
		page--;
		if (page < 1) {
			page++;
		}
	}

	private void setItemClickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onTaskClicked((CustomizeTaskResult) adapter.getItem(position));
			}
		});
	}

	private void onTaskClicked(CustomizeTaskResult task) {
        // The hand-off screen is started only after both the logs and the abnormity reports have
        // been fetched and stored; any failure along the way just shows a toast.
        loadTaskLogs(task);
	}

	private void openHandOff(CustomizeTaskResult task) {
		Intent intent = new Intent(getApplicationContext(), CustomizeHandOffActivity.class);
        Bundle bundle = new Bundle();
		bundle.putSerializable("customize_task", task);
        intent.putExtras(bundle);
        startActivity(intent);
	}

	private void loadTaskLogs(final CustomizeTaskResult task) {
        QueryTaskLogRequest request = new QueryTaskLogRequest(getApplicationContext(), task.getSerial(), task.getDeptCode());
        request.withLoading(getString(R.string.load_progress_bar_tip), this).setSuccessListener(new SuccessCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                // With no logs the chain stops here with a toast, and the hand-off screen is not
                // opened.
                if (StringUtils.isEmptyJsonArray(response.body)) {
                    ToastUtil.showLongToast(getString(R.string.customize_task_log_null_tips));
                    return;
                }
                List<CustomizeTaskLog> logs = JsonUtils.fromJsonList(response.body,
                        TypeToken.get(CustomizeTaskLog[].class));
                List<CustomizeTaskLogResult> results = CustomizeTaskLogResult.convertFromCustomizeTaskLogList(logs);
                DatabaseHelper.getInstance().saveCustomizeTaskLogs(results);
                loadAbnormityReports(task);
            }
        }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String code, String msg) {
                ToastUtil.showLongToast(msg);
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String code, String msg) {
                ToastUtil.showLongToast(msg);
            }
        }).execute();
	}

	private void loadAbnormityReports(final CustomizeTaskResult task) {
        AbnormityReportQueryRequest request = new AbnormityReportQueryRequest(getApplicationContext(), task.getSerial(),
                task.getDeptCode());
        request.setSuccessListener(new SuccessCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                List<CustomizeTaskAbnormityReport> reports = JsonUtils.fromJsonList(response.body,
                        TypeToken.get(CustomizeTaskAbnormityReport[].class));
                List<CustomizeTaskAbnormityReportResult> results = CustomizeTaskAbnormityReportResult
                        .convertFromCustomizeTaskAbnormityReportList(reports);
                DatabaseHelper.getInstance().saveCustomizeTaskAbnormities(results);
                getApplicationContext().sendBroadcast(new Intent("BROADCAST_FOR_REFRESH_DRIVER_TASK_LIST"));// 当获取异常上报列表后，通知更新主页列表
                openHandOff(task);
            }
        }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String code, String msg) {
                ToastUtil.showLongToast(msg);
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String code, String msg) {
                ToastUtil.showLongToast(msg);
            }
        }).execute();
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.customize_task_layout;
	}

    /**
     * Stores the given list itself as the field and shows it.
     */
    private void setTaskList(List<CustomizeTaskResult> taskList) {
        this.taskList = taskList;
        adapter.setItems(taskList);
    }

	private void reloadTasksFromCache() {
		taskList = DatabaseHelper.getInstance().getCustomizeTaskHistory();
		setTaskList(taskList);
	}

	private class TaskItemView2 extends BaseCustomizeView {
		private TextView stateLabel;
		private TextView milesView, originAddressView, destinationAddressView, originCityView, destinationCityView,
				taskTypeView;
		private ImageView statusIcon;
		private TextView copilotView, deptCodeView;

		public TaskItemView2(Context context) {
			super(context);
		}

		@Override
		public int getLayoutId() {
			return R.layout.custom_task_item_view;
		}

		@Override
		public void onViewInflated(View view) {
			// Start and update controls are hidden, so rows in this list only display task
			// details.
			view.findViewById(R.id.task_start_view).setVisibility(View.GONE);
			view.findViewById(R.id.update_task_view).setVisibility(View.GONE);
			stateLabel = (TextView) view.findViewById(R.id.state_label_text);
			milesView = (TextView) view.findViewById(R.id.miles_value);
			originCityView = (TextView) view.findViewById(R.id.province_and_city_view);
			originAddressView = (TextView) view.findViewById(R.id.origin_address_view);
			destinationAddressView = (TextView) view.findViewById(R.id.destination_address);
			destinationCityView = (TextView) view.findViewById(R.id.destination_province_and_city_view);
			taskTypeView = (TextView) view.findViewById(R.id.task_type_value_view);
			statusIcon = (ImageView) view.findViewById(R.id.status_icon);
			copilotView = (TextView) view.findViewById(R.id.has_copilot_text_view);
			deptCodeView = (TextView) findViewById(R.id.dept_code_tv);
		}

		public void bindTask(CustomizeTaskResult task) {
			// For example, rebinding running task S1 while scrolling does nothing, but a newly
			// seen running task S2 initializes location again and becomes the stored serial.
			if (TaskStateType.Running.type == task.getTaskState()
					&& !StringUtils.equalsNonBlank(runningSerial, task.getSerial())) {
				LocationUtil.init(TransitApplication.getInstance().getApplicationContext());
				runningSerial = task.getSerial();
			}
			milesView.setText(task.getMilesDescription(getApplicationContext()));
			originAddressView.setText(task.getOriginAddress());
			originCityView.setText(task.getOriginCode());
			destinationCityView.setText(task.getDestinationCode());
			destinationAddressView.setText(task.getDestinationAddress());
			taskTypeView.setText(CustomizeTaskTemplate.CommonTaskType.getCommonTaskType(task.getTaskType()).title);
			copilotView.setVisibility(StringUtils.isBlank(task.getCopilot()) ? View.GONE : View.VISIBLE);
			deptCodeView.setText(task.getDeptCode());
			// Finished tasks show an icon instead of a label: isAbnormity 0 picks the normal icon
			// and any other value the abnormal one. Other states show the TaskStateType entry at
			// the index given by the task state.
			if (task.getTaskState() == TaskStateType.Finish.ordinal()) {
				statusIcon.setVisibility(View.VISIBLE);
				stateLabel.setVisibility(View.GONE);// 已完成任务不展示状态
				statusIcon.setImageResource(task.getIsAbnormity() == 0 ? R.drawable.finish_as_normal
						: R.drawable.finish_as_abnormal);
			} else {
				stateLabel.setVisibility(View.VISIBLE);
				statusIcon.setVisibility(View.GONE);
				stateLabel.setText(TaskStateType.values()[task.getTaskState()].display);
			}
		}
	}

	private class TaskListAdapter extends ItemListAdapter {

		public TaskListAdapter(Context context) {
			super(context);
		}

		protected TaskItemView2 createItemView(ViewGroup parent) {
			return new TaskItemView2(context);
		}

		/**
		 * Each item is cast to CustomizeTaskResult; createView and bindView below forward to these
		 * typed helpers.
		 */
		protected void bindItem(TaskItemView2 view, int index) {
			view.bindTask((CustomizeTaskResult) getItem(index));
		}

		@Override
		protected View createView(ViewGroup parent) {
			return createItemView(parent);
		}

		@Override
		protected void bindView(View view, int index) {
			bindItem((TaskItemView2) view, index);
		}

	}

	private class TaskListRequest extends ServiceUrlRequest {

		public TaskListRequest(Context context) {
			super(context);
		}

		@Override
		protected String getUrlPath() {
			return "/resource/customizeTask/queryExecuteAndCompleteTask";
		}

		@Override
		protected Map<String, Object> getParams() {
			Map<String, Object> params = new HashMap<>();
			// page is read when the parameters are built, so it must be set before execute is
			// called.
			params.put("userName", AppPreferences.getLoginAccountId(context));
			params.put("page", page);
			params.put("pageSize", 6);
			return params;
		}

	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the first after onCreate, and requests whatever page is
		// current, since page is not reset here.
		loadTasks();
		super.onResume();
	}
}
