/*
 * Fetches one driver task from the server using the id and department code in its intent, turns
 * the parsed response into a DriverTaskLocal and opens TryStartingTaskActivity with it. The
 * activity finishes itself only after a successful load. On a server or network failure it shows
 * the message as a toast and stays open. createIntent writes the same two extras that onCreate
 * reads.
 */
package com.sf.itsp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.contacts.domain.DriverTaskWithStateArray;
import com.sf.framework.fragment.task.DriverTaskQueryRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.fragment.task.TryStartingTaskActivity;
import com.sf.framework.local.DriverTaskLocal;
import com.sf.framework.util.ToastUtil;
import com.sf.trtms.enterprise.R;

import java.util.Collections;

/** Loads a driver task and opens its detail page. */
public class GoToDriverTaskDetailWithoutOperationActivity extends Activity {

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_go_to_driver_task_for_driver);

		Intent intent = getIntent();
		// A missing id extra falls back to 0, which is still sent as the query value "0".
		long driverTaskId = intent.getLongExtra(
				"driverTaskId", 0l);
		String deptCode=getIntent().getStringExtra("dept_Code");
		new DriverTaskQueryRequest(getApplicationContext())
		.setQueryParams(String.valueOf(driverTaskId),deptCode)
		.withLoading(getString(R.string.page_transiting), this)
		.setSuccessListener(new SuccessCallback() {
			
			@Override
			public void onSuccess(ApiResponse apiRespones) {
				DriverTaskWithStateArray driverTask = JsonUtils.fromJson(apiRespones.body,
						TypeToken.get(DriverTaskWithStateArray.class));
				// The converter takes a list, so the single task is wrapped in a list and the
				// first converted element is taken.
				DriverTaskLocal driverTaskLocal = DriverTaskLocal
						.convertFromDriverTaskWithStateArray(
								Collections.singletonList(driverTask)).get(0);
				openTaskActivity(driverTaskLocal);
				finish();
			}
		})
		.setErrorListener(new FailureCallback() {
			@Override
			public void onFailure(String code,String message) {
				ToastUtil.showLongToast(message);
			}
		})
		.setNetworkErrorListener(new NetworkErrorCallback() {
			@Override
			public void onNetworkError(String code,String message) {
				ToastUtil.showLongToast(message);
			}
		}).execute();
	}

	protected void openTaskActivity(DriverTaskLocal mainDriverLocal) {
		Intent intent = new Intent(
				getApplicationContext(),
				TryStartingTaskActivity.class);
		intent.putExtra("driver_task_local",
				mainDriverLocal);
		// The task page always opens in canceled mode; has_Assigned is true whenever the task has
		// a main driver account.
		intent.putExtra("is_canceled", true);
		intent.putExtra("has_Assigned", mainDriverLocal.getMainDriverAccount() != null);
		startActivity(intent);
	}

	/** Creates an intent that opens this activity for the given task. */
	public static Intent createIntent(Context context, long driverTaskId,String deptCode) {
		Intent intent = new Intent(context, GoToDriverTaskDetailWithoutOperationActivity.class);
		intent.putExtra("driverTaskId", driverTaskId);
		intent.putExtra("dept_Code", deptCode);
		return intent;
	}

}
