/*
 * Fetches a driver task by the id and department code in its intent, then opens the screen that
 * matches the task's state and the logged-in user's role on it. On success, routeToTask starts the
 * target activity and this activity finishes; on failure it only shows a toast and stays open.
 * createIntent builds the intent with the extras that onCreate reads.
 */
package com.sf.itsp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.base.RoutingReviewActivity;
import com.sf.contacts.domain.DriverTaskWithStateArray;
import com.sf.contacts.domain.TaskStateType;
import com.sf.framework.TransitApplication;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.fragment.task.DriverRoutingActivity;
import com.sf.framework.fragment.task.DriverTaskQueryRequest;
import com.sf.framework.fragment.task.TryStartingTaskActivity;
import com.sf.framework.local.DriverTaskLocal;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.util.AppPreferences;
import com.sf.trtms.enterprise.R;

import java.util.Arrays;

/** Loads a driver task and opens the page that fits its state. */
public class GoToDriverTaskForDriverActivity extends Activity {

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_go_to_driver_task_for_driver);

		Intent intent = getIntent();
		long driverTaskId = intent.getLongExtra(
				"driverTaskId", 0l);
		String deptCode = getIntent().getStringExtra("dept_Code");
		new DriverTaskQueryRequest(getApplicationContext())
				.setQueryParams(String.valueOf(driverTaskId), deptCode)
				.withLoading(getString(R.string.page_transiting), this)
				.setSuccessListener(new SuccessCallback() {

					@Override
					public void onSuccess(ApiResponse apiResponse) {
						DriverTaskWithStateArray driverTask = JsonUtils
								.fromJson(
										apiResponse.body,
										TypeToken.get(DriverTaskWithStateArray.class));
						DriverTaskLocal driverTaskLocal = DriverTaskLocal
								.convertFromDriverTaskWithStateArray(
										Arrays.asList(driverTask)).get(0);
						routeToTask(driverTaskLocal);
						finish();
					}
				})
				.setErrorListener(new FailureCallback() {
					@Override
					public void onFailure(String code,String message) {
						ToastUtil.showLongToast(message);
					}
				}).setNetworkErrorListener(new NetworkErrorCallback() {

					@Override
					public void onNetworkError(String code, String message) {
						ToastUtil.showLongToast(message);
					}
				}).execute();
	}

	/**
	 * The destination depends on state and role; for a driver or copilot whose task is in none of
	 * the handled states, nothing is started, yet the success callback still finishes this
	 * activity.
	 */
	protected void routeToTask(DriverTaskLocal taskLocal) {
		final int state = taskLocal.getState();

		String loginAccountId = AppPreferences
				.getLoginAccountId(getApplicationContext());
		if (loginAccountId.equals(taskLocal.getMainDriverAccount()) || loginAccountId.equals(taskLocal.getCopilotAccount())) {
			
		    // Pending tasks open the start-task page for either the main driver or the copilot.
		    if (state == TaskStateType.Pending.type) {
				Intent intent = new Intent(getApplicationContext(),
						TryStartingTaskActivity.class);
				intent.putExtra("driver_task_local", taskLocal);
				startActivity(intent);
			} else if (state == TaskStateType.Running.type) {
			        // While a task is running, only the main driver gets the hand-off screen,
			        // whose class comes from the current user type; the copilot gets the routing
			        // page.
			        if (loginAccountId.equals(taskLocal.getMainDriverAccount())) {
				   Intent intent = new Intent(getApplicationContext(),
					TransitApplication.getInstance().getUserType().handOffActivityClass);
					intent.putExtra("driver_task_local", taskLocal);
					intent.putExtra("task_state", state);
					startActivity(intent);
			        }else {
					openDriverRouting(taskLocal);
				}
			} else {
				if (state == TaskStateType.Finish.type) {
					openDriverRouting(taskLocal);
				}
				// States 10 and 5 are compared as plain numbers and open the routing review.
				if (state == 10 || state == 5) {
					openRoutingReview(taskLocal);
				}
			}

		} else {
			// Anyone who is neither the main driver nor the copilot gets the push-message detail
			// page, whatever the task state.
			Intent intent = new Intent(getApplicationContext(),
					DriverTaskWithPushMessageDetailActivity.class);
			intent.putExtra("driver_task_local", taskLocal);
			startActivity(intent);
		}
	}

	private void openRoutingReview(DriverTaskLocal taskLocal) {
		Intent intent = new Intent(getApplicationContext(),
				RoutingReviewActivity.class);
		intent.putExtra("driver_task_local", taskLocal);
		startActivity(intent);
		
	}

	private void openDriverRouting(DriverTaskLocal taskLocal) {
		Intent intent = new Intent(getApplicationContext(),
				DriverRoutingActivity.class);
		// The id is passed as a String here, whereas createIntent stores a long; is_temporary_task
		// is true when the require source equals 5.
		intent.putExtra("driverTaskId",
				String.valueOf(taskLocal.getId()));
		intent.putExtra("is_temporary_task", taskLocal.getRequireSource() == 5);
		intent.putExtra("dept_Code", taskLocal.getDeptCode());
		startActivity(intent);
	}

	/** Creates an intent that opens this activity for the given task. */
	public static Intent createIntent(Context context, long driverTaskId, String deptCode) {
		Intent intent = new Intent(context,
				GoToDriverTaskForDriverActivity.class);
		intent.putExtra("driverTaskId", driverTaskId);
		intent.putExtra("dept_Code", deptCode);
		return intent;
	}
}
