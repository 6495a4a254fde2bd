/*
 * Asks the user to confirm a forced assignment of a driver and vehicle to a task after a
 * repeated-assignment warning. Callers set the warning text with setMessage, then call
 * showWithAssignment, which keeps the Context and TaskInfo in fields for the request callbacks.
 * Pressing confirm sends a TaskAssignmentRequest with force assignment turned on, behind a loading
 * dialog. Each outcome hides the loading dialog, closes this dialog and opens a success or failure
 * result dialog, while cancel only dismisses.
 */
package com.sf.carrier.activities;

import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.network.http.ApiResponse;
import com.sf.app.library.logger.Logger2;
import com.sf.framework.domain.TaskInfo;
import com.sf.framework.dialog.ItspBaseDialog;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.TaskAssignmentRequest;
import com.sf.itsp.util.LoadingDialog;
import com.sf.trtms.enterprise.R;

/**
 * 
 * 重复指派提醒确认窗口<br>
 * 用来确认是否强制指派司机、车辆到任务上<br>
 * 
 */
public class AssignConfirmAgainDialog extends ItspBaseDialog {

	/**
	 * Taken from showWithAssignment and used to resolve the result-dialog strings inside the
	 * request callbacks.
	 */
	private Context context;
	private LoadingDialog loadingDialog;
	/**
	 * The task being assigned. It must be set through showWithAssignment before confirm is
	 * pressed, because submitAssign sends it and the success log reads its vehicle.
	 */
	private TaskInfo assignment;
	private TextView contentText;
	private Button confirmButton;
	private Button cancelButton;

	private String message;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.assigned_confirmation_again_dialog, container);
	}

	@Override
	public void initViews(View view) {
		contentText = (TextView) view.findViewById(R.id.tv_content);
		confirmButton = (Button) view.findViewById(R.id.assigned_confirm);
		cancelButton = (Button) view.findViewById(R.id.assigned_cancel);

	}

	@Override
	public void bindData() {
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submitAssign();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		contentText.setText(message);
	}

	/**
	 * 指派司机、车辆到任务上，强制指派
	 */
	private void submitAssign() {
		showLoading();
		// Force assignment is turned on here because the user has just confirmed the
		// repeated-assignment warning shown in message.
		new TaskAssignmentRequest(getActivity().getApplicationContext()).setAssignment(assignment).setForceAssign(true)
				.setSuccessListener(new SuccessCallback() {
					@Override
					public void onSuccess(ApiResponse response) {
						hideLoading();
						dismiss();
						Logger2.log("force assign task success: taskId=" + assignment.getTaskId() + ", deptCode=" + assignment.getStartCode()
								+ ", vehicleNumber=" + assignment.getVehicle().getNumber() + ", vehicleTon=" + assignment.getVehicle().getWeight());
						new OperationResultDialog().showSuccessWithTip(getFragmentManager(), context.getString(R.string.assign_success),
								context.getString(R.string.assign_success_tip));
					}
				}).setErrorListener(new FailureCallback() {
					@Override
					public void onFailure(String statusCode, String message) {
						hideLoading();
						dismiss();
						// A server failure shows the server's own message as the tip, while a
						// network error below shows the fixed assign_failed_tip string.
						new MessageResultDialog().showFailureWithTip(getFragmentManager(), context.getString(R.string.assign_failed), message);
					}
				}).setNetworkErrorListener(new NetworkErrorCallback() {
					@Override
					public void onNetworkError(String statusCode, String message) {
						hideLoading();
						dismiss();
						new MessageResultDialog().showFailureWithTip(getFragmentManager(), context.getString(R.string.assign_failed),
								context.getString(R.string.assign_failed_tip));
					}
				}).execute();
	}

	private void showLoading() {
		// A new LoadingDialog is made only when none exists or the previous one is no longer
		// showing, so repeated confirm taps don't stack loading dialogs.
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			loadingDialog = new LoadingDialog(getActivity());
			loadingDialog.showLoading(getString(R.string.plz_wait));
		}
	}

	private void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	public void showWithAssignment(Context context, FragmentManager manager, TaskInfo assignment) {
		this.context = context;
		this.assignment = assignment;
		super.show(manager, "anything");
	}

	public AssignConfirmAgainDialog setMessage(String message) {
		this.message = message;
		return this;
	}
}
