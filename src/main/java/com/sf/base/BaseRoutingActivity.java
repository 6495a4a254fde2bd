/*
 * Shows a driver task's routing screen, starting from the DriverTaskLocal passed in the intent.
 * loadTask fetches the task state from the server; on success it keeps the child tasks, calls the
 * onTaskStateLoaded hook and applies the approval status, then calls requestTaskLogs. The log
 * response goes through refreshOperation, which builds a new DriverTaskManager and refills the
 * list adapter. When the task has an abnormal, requestAbnormalities saves the reports locally and
 * shows them in abnormalView. The navigation bar's right button toggles a popup menu, and
 * subclasses supply its layout and click actions through the abstract methods.
 */
package com.sf.base;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.network.http.ApiResponse;
import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.base.operation.DriverTaskManager;
import com.sf.base.views.AbnormalView;
import com.sf.base.views.TaskCommonInfoView;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.contacts.domain.ChildTask;
import com.sf.contacts.domain.DriverTaskLog;
import com.sf.contacts.domain.DriverTaskWithStateArray;
import com.sf.framework.NavigationBar;
import com.sf.framework.request.AbnormityReportRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.dialog.BarcodeFragmentDialog;
import com.sf.framework.domain.ApprovalStatus;
import com.sf.framework.fragment.task.CommonTaskMoreOperationActivity;
import com.sf.framework.fragment.task.DriverTaskLogSearchRequest;
import com.sf.framework.fragment.task.DriverTaskQueryRequest;
import com.sf.framework.local.DriverTaskLocal;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.itsp.domain.AbnormityReportResult;
import com.sf.itsp.domain.DriverTaskLogResult;
import com.sf.itsp.views.ApprovalProgressView;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRoutingActivity extends NavigationActivity {

	private static final String TAG = BaseRoutingActivity.class.getSimpleName();

	/**
	 * Set by saveChildTasks when the task state loads, and read later by the task-log success
	 * handler. It stays null until a state response has arrived.
	 */
	private List<ChildTask> childTasks;
	private ListView routingListView;
	protected RoutingItemAdapter routingAdapter;
	protected TaskCommonInfoView commonInfoView;
	protected AbnormalView abnormalView;
	protected ImageView navigateButton;
	protected DriverTaskLocal task;
	/**
	 * Starts as the shared INSTANCE, and each refreshOperation call replaces it with a new manager
	 * built from the latest logs.
	 */
	protected DriverTaskManager operation = DriverTaskManager.INSTANCE;
	// 导航栏，右侧为“更多”按钮
	protected NavigationBar navigationBar2;
	/**
	 * Built anew each time the menu opens, so it is null until the first open. The toggle in
	 * refreshNavigationBar and dismissPopup both check it.
	 */
	private PopupWindow popupWindow;
	protected ApprovalProgressView approvalProgressView;
	//异常列表入口按钮
	protected Button exceptionListButton;
	// 其他操作按钮
	protected Button moreOperationButton;
	private View loadingErrorView;
	/**
	 * Raw logs from the last log response; an empty-array response sets an empty list, and the
	 * field is null before any response.
	 */
	protected List<DriverTaskLog> taskLogs;
	/**
	 * Kept so the log handler can apply the approval status again after refreshOperation.
	 */
	private DriverTaskWithStateArray taskState;
	/**
	 * True while the loaded approval status equals APPROVING; updateRightButtonVisibility reads it
	 * to hide the right button.
	 */
	private boolean approving;

	@Override
	protected int getLayoutRes() {
		return R.layout.main_routing_layout;
	}

	@Override
	protected int getTitleRes() {
		// The empty title lasts only until readTask sets one through buildTitle.
		return R.string.empty_string;
	}

	/**
	 * Step order matters. initViews binds the views, and readTask needs
	 * commonInfoView from it. readTask reads task, and the request in
	 * loadTask needs task.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on for as long as this activity's window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initViews();;
		readTask();
		loadTask();
	}

	/**
	 * Back is handled here and super.onKeyDown is skipped for it, so the activity closes only when
	 * commonInfoView.hideBarcodePopup() returns true. Every other key goes to the parent.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			b = false;
			if(commonInfoView.hideBarcodePopup()) {
				finish();
			}
		} else {
			b = super.onKeyDown(keyCode, event);
		}

		return b;
	}

	/**
	 * Reads the stored report for this task id and dept code. The EMPTY sentinel is compared by
	 * reference and leaves abnormalView's current model in place.
	 */
	protected void loadLocalAbnormal() {
		AbnormityReportResult item = DatabaseHelper.getInstance().getAbnormityReport(getDriverTaskId(), getDeptCode());
		if (item != AbnormityReportResult.EMPTY) {
			abnormalView.setModel(item);
		}
	}

	/**
	 * Any of three outcomes can show loadingErrorView: a blank body, a failure or a network error.
	 * Tapping that view calls this method again, which is the only retry path.
	 */
	protected void loadTask() {
		new DriverTaskQueryRequest(getApplicationContext())
				.setQueryParams(String.valueOf(getDriverTaskId()), task.getDeptCode())
				.withLoading(getString(R.string.requesting_task_info), this)
				.setSuccessListener(new SuccessCallback() {
					@Override
					public void onSuccess(ApiResponse response) {
						if (StringUtils.isBlank(response.body)) {
							loadingErrorView.setVisibility(View.VISIBLE);
						} else {
							loadingErrorView.setVisibility(View.GONE);
							taskState = (DriverTaskWithStateArray) JsonUtils.fromJson(response.body,
									TypeToken.get(DriverTaskWithStateArray.class));
							Logger2.info(TAG, getString(R.string.request_sub_task_suc) + "RequestTask task id is：" + getDriverTaskId() + "dept code id is：" + task.getDeptCode());
							// Order matters here: childTasks must be stored before
							// requestTaskLogs, whose handler passes them on. approving is also set
							// before that handler's refreshOperation redraws the navigation bar.
							saveChildTasks(taskState);
							onTaskStateLoaded(taskState);
							applyApprovalStatus(taskState);
							requestTaskLogs();
						}
					}

				}).setErrorListener(new FailureCallback() {
			@Override
			public void onFailure(String errorCode, String errorMessage) {
				loadingErrorView.setVisibility(View.VISIBLE);
				ToastUtil.showLongToast(errorMessage);
				Logger2.info(TAG, getString(R.string.request_sub_task_fail) + "RequestTask task id is：" + getDriverTaskId() + "dept code id is：" + task.getDeptCode());
			}
		}).setNetworkErrorListener(new NetworkErrorCallback() {
			@Override
			public void onNetworkError(String errorName, String errorMessage) {
				loadingErrorView.setVisibility(View.VISIBLE);
				ToastUtil.showLongToast(errorMessage);
				Logger2.info(TAG, getString(R.string.request_sub_task_fail) + "RequestTask task id is：" + getDriverTaskId() + "dept code id is：" + task.getDeptCode());
			}
		}).execute();
	}

	/**
	 * The raw int must equal ApprovalStatus.APPROVING.ordinal(), so the enum's declaration order
	 * has to match the numbers the server sends. This method does not redraw the bar itself; the
	 * new visibility appears on the next refreshNavigationBar.
	 */
	protected void applyApprovalStatus(DriverTaskWithStateArray taskState) {
		int currentStatus = taskState.getApprovalStatus();
		approvalProgressView.setCurrentStatus(currentStatus);
		approving = ApprovalStatus.APPROVING.ordinal() == currentStatus;
	}

	/**
	 * Hook that does nothing by default. It runs after the child tasks are stored and before the
	 * approval status is applied.
	 */
	protected void onTaskStateLoaded(DriverTaskWithStateArray taskState) {

	}

	private void saveChildTasks(DriverTaskWithStateArray taskState) {
		childTasks = taskState.getChildTaskList();
	}


	/**
	 * The barcode listener reads task when it is clicked, not when it is bound, so it still works
	 * even though readTask runs after this method.
	 */
	protected void initViews() {
		routingListView = (ListView) findViewById(R.id.routing_view);
		routingAdapter = new RoutingItemAdapter(getApplicationContext());
		routingListView.setAdapter(routingAdapter);
		commonInfoView = (TaskCommonInfoView) findViewById(R.id.common_data_view);
		commonInfoView.setBarcodeShowingListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BarcodeFragmentDialog fragment = new BarcodeFragmentDialog();
				fragment.showBarcodeDialog(getFragmentManager(), task.getVehicleNumber());
			}
		});
		abnormalView = (AbnormalView) findViewById(R.id.abnormal_view);
		abnormalView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAbnormalViewClick();
			}
		});
		approvalProgressView = (ApprovalProgressView) findViewById(R.id.approval_progress_view);
		navigateButton = (ImageView) findViewById(R.id.navigate_button);
		loadingErrorView = findViewById(R.id.loading_error_view);
		loadingErrorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseRoutingActivity.this.loadTask();
			}
		});
	}

	/**
	 * The task comes from the "driver_task_local" extra. refreshNavigationBar runs here while
	 * approving is still false, so the right button is visible until a loaded state sets
	 * approving.
	 */
	protected void readTask() {
		task = (DriverTaskLocal) getIntent().getSerializableExtra("driver_task_local");
		commonInfoView.setModel(task);
		commonInfoView.init();
		refreshNavigationBar();
		setTitleText(buildTitle());
	}

	private String buildTitle() {
		// Joins the nine-digit-formatted id and the dept code with " - ", giving for example
		// "<formatted id> - <dept code>".
		return String.format("%s - %s", StringUtils.formatNineDigits(task.getId()), task.getDeptCode());
	}

	/**
	 * Builds the manager from the finish flag, child tasks, log results, dept code and vehicle
	 * number, and gives its task list to the adapter. It then rebuilds the navigation bar so the
	 * right button reflects approving.
	 */
	protected void refreshOperation(List<ChildTask> childTasks, List<DriverTaskLogResult> tasks) {
		operation = new DriverTaskManager(task.hasFinish(), childTasks, tasks, task.getDeptCode(), task.getVehicleNumber());
		routingAdapter.setItems(operation.getTaskList());
		refreshNavigationBar();
	}

	/**
	 * Called only from the non-empty branch of the log handler, and only when task.hasAbnormal().
	 * A non-empty result is saved under the dept code and then shown by re-reading it through
	 * loadLocalAbnormal. An empty list changes nothing.
	 */
	private void requestAbnormalities() {
		new AbnormityReportRequest(getApplicationContext()).setDriverTaskIdAndDeptCode(String.valueOf(getDriverTaskId()), task.getDeptCode())
				.setSuccessListener(new SuccessCallback() {
					@Override
					public void onSuccess(ApiResponse response) {
						Logger2.info(TAG, getString(R.string.request_task_exception_suc) + "RequestTaskAbnormal task id is：" + getDriverTaskId() + "deptCode id is：" + task.getDeptCode());
						List<AbnormityReportResult> results = JsonUtils.fromJsonList(response.body,
								TypeToken.get(AbnormityReportResult[].class));
						if (!results.isEmpty()) {
							DatabaseHelper.getInstance().saveAbnormityReports(results, getDeptCode());
							loadLocalAbnormal();
						}
					}

				}).setErrorListener(new FailureCallback() {
			@Override
			public void onFailure(String errorCode, String errorMessage) {
				ToastUtil.showLongToast(errorMessage);
				Logger2.info(TAG, getString(R.string.request_task_exception_fail) + "RequestTaskAbnormal task id is：" + getDriverTaskId() + "deptCode id is：" + task.getDeptCode());
			}
		}).setNetworkErrorListener(new NetworkErrorCallback() {
			@Override
			public void onNetworkError(String errorName, String errorMessage) {
				Logger2.info(TAG, getString(R.string.request_task_exception_fail) + "RequestTaskAbnormal task id is：" + getDriverTaskId() + "deptCode id is：" + task.getDeptCode());
				ToastUtil.showLongToast(errorMessage);
			}
		}).execute();
	}

	/**
	 * In the empty-array branch, the local taskLogs list shadows the field and is what
	 * refreshOperation receives; that branch never requests abnormalities. The non-empty branch
	 * parses into the field, converts the logs with the dept code, and may then call
	 * requestAbnormalities.
	 */
	protected void requestTaskLogs() {
		new DriverTaskLogSearchRequest(getApplicationContext()).setQueryParams(String.valueOf(getDriverTaskId()), task.getDeptCode())
				.withLoading(getString(R.string.pls_wait_while_request_task), this)
				.setSuccessListener(new SuccessCallback() {
					@Override
					public void onSuccess(ApiResponse response) {
						ArrayList<DriverTaskLogResult> taskLogs = Lists.newArrayList();
						Logger2.info(TAG, getString(R.string.request_task_log_suc) + "RequestDriverTaskLog task id is：" + getDriverTaskId() + "dept code id is：" + task.getDeptCode());
						if (StringUtils.isEmptyJsonArray(response.body)) {
							BaseRoutingActivity.this.taskLogs = Lists.newArrayList();
							refreshOperation(childTasks, taskLogs);
							applyApprovalStatus(taskState);
						} else {
							BaseRoutingActivity.this.taskLogs = JsonUtils.fromJsonList(response.body,
									TypeToken.get(DriverTaskLog[].class));
							List<DriverTaskLogResult> logResults = DriverTaskLogResult.convertFromDriverTaskLogList(BaseRoutingActivity.this.taskLogs, task.getDeptCode());
							refreshOperation(childTasks, logResults);
							// Applies the same taskState again after refreshOperation, which sets
							// the progress view and approving once more.
							applyApprovalStatus(taskState);
							if (task.hasAbnormal()) {
								requestAbnormalities();
							}
						}
					}

				}).setErrorListener(new FailureCallback() {
			@Override
			public void onFailure(String errorCode, String errorMessage) {
				ToastUtil.showLongToast(errorMessage);
				Logger2.info(TAG, getString(R.string.request_task_log_fail) + "RequestDriverTaskLog taskId is：" + getDriverTaskId() + "deptCode id is：" + task.getDeptCode());
			}
		}).setNetworkErrorListener(new NetworkErrorCallback() {
			@Override
			public void onNetworkError(String errorName, String errorMessage) {
				ToastUtil.showLongToast(errorMessage);
				Logger2.info(TAG, getString(R.string.request_task_log_fail) + "RequestDriverTaskLog taskId is：" + getDriverTaskId() + "deptCode id is：" + task.getDeptCode());
			}
		}).execute();
	}
	
	/**
	 * 打开“更多操作"
	 */
	private void openMoreOperation() {
		// Passes the vehicle number, the task id as a string and the dept code under the keys that
		// the more-operation screen reads.
		Intent iStart = new Intent(getApplicationContext(), CommonTaskMoreOperationActivity.class);
		iStart.putExtra("vehicleSerial", task.getVehicleNumber());
		iStart.putExtra("taskId", String.valueOf(getDriverTaskId()));
		iStart.putExtra("dept_Code", getDeptCode());
		startActivity(iStart);
	}

	protected String getDeptCode() {
		return task.getDeptCode();
	}

	protected String getVehicleNumber() {
		return task.getVehicleNumber();
	}

	protected long getDriverTaskId() {
		return task.getId();
	}

	/**
	 * Looks the bar up again on each call and replaces its click listener. A click dismisses the
	 * popup if it is showing; otherwise, unless the button is GONE, it inflates the subclass menu
	 * and shows it at the top right, offset 10 and 150 pixels. The background drawable together
	 * with setOutsideTouchable lets a tap outside close the popup.
	 */
	protected void refreshNavigationBar() {
		navigationBar2 = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar2.setRightButtonImage(R.drawable.more);
		updateRightButtonVisibility();
		navigationBar2.setOnRightImageButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					return;
				}

				if (navigationBar2.getRightButtonImageVisible() != View.GONE) {
					LayoutInflater layoutInflater = getLayoutInflater();
					View menu = layoutInflater.inflate(getMenuLayoutRes(), null, false);
					popupWindow = new PopupWindow(menu, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					bindButtons(popupWindow.getContentView());
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.setFocusable(true);
					popupWindow.setOutsideTouchable(true);
					popupWindow.showAtLocation(navigationBar2, Gravity.TOP | Gravity.RIGHT, 10, 150);
				}
			}
		});
	}

	protected void updateRightButtonVisibility() {
		// Hidden when no task was read or while approving; for example, approving true gives GONE.
		navigationBar2.setRightButtonImageVisible(task == null || approving ? View.GONE : View.VISIBLE);
	}

	protected void bindButtons(View popupView) {
		// The listeners must be bound first, because updateExceptionButton and its overrides use
		// the button fields that bindButtonListeners assigns.
		bindButtonListeners(popupView);
		updateExceptionButton(popupView);
	}

	/**
	 * The buttons are looked up in the popup's content view, so the menu layout must contain both
	 * ids. Each button runs its action and then closes the popup.
	 */
	protected void bindButtonListeners(View popupView) {
		exceptionListButton = (Button) popupView.findViewById(R.id.exception_list_button);
		exceptionListButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onExceptionListClick();
				dismissPopup();
			}
		});

		moreOperationButton = (Button) popupView.findViewById(R.id.more_operation_button);
		moreOperationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMoreOperation();
				dismissPopup();
			}
		});
	}

	protected void updateExceptionButton(View popupView) {
		// Short-circuit: abnormalView.hasModel() is called only when task.hasAbnormal() is false.
		boolean show = task.hasAbnormal() || abnormalView.hasModel();
		exceptionListButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Does nothing if the popup was never opened or is already hidden.
	 */
	protected void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Called when abnormalView is tapped.
	 */
	protected abstract void onAbnormalViewClick();

	/**
	 * Called from the popup's exception-list button before the popup closes.
	 */
	protected abstract void onExceptionListClick();

	/**
	 * Layout inflated for the popup menu each time it opens.
	 */
	protected abstract int getMenuLayoutRes();

	protected void setCommonInfoVisible(boolean visible) {
		commonInfoView.updateStampImage(visible);
	}
}
