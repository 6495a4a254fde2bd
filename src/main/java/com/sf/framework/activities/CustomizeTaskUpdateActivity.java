/*
 * Edits or deletes an existing custom task template passed in through the "customize_task" intent
 * extra. onCreate prefills the inherited form with fillForm and wires a delete button that asks
 * for confirmation before sending a delete request. When the inherited form calls
 * onCustomTaskConfirmed, the edited template keeps the original serial and department code and
 * goes to submitUpdate. Both paths reach the server first and only then mirror the change in the
 * local DatabaseHelper store.
 */
package com.sf.framework.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.network.http.ApiResponse;
import com.sf.framework.TransitApplication;
import com.sf.framework.dialog.AlertMessageDialog;
import com.sf.framework.request.CustomizeTaskTemplateUpdateRequest;
import com.sf.framework.request.DeleteTaskTemplateRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.DialogUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.activities.BaserCustomizeTaskActivity;
import com.sf.itsp.domain.CustomizeTaskTemplateResult;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.trtms.enterprise.R;

public class CustomizeTaskUpdateActivity extends BaserCustomizeTaskActivity {
	/**
	 * Template being edited. It is read once in onCreate and later supplies the serial and
	 * department code for delete, update and fillForm.
	 */
	private CustomizeTaskTemplateResult taskResult;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		taskResult = (CustomizeTaskTemplateResult)getIntent().getSerializableExtra("customize_task");
		TextView deleteButton = (TextView)findViewById(R.id.delete_button);
		deleteButton.setVisibility(View.VISIBLE);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.createAlertDialogWithCancel(CustomizeTaskUpdateActivity.this.getString(R.string.dialog_title),
						CustomizeTaskUpdateActivity.this.getString(R.string.whether_delete_task), 
						new DialogUtil.OnConfirmListener() {
					@Override
					public void onConfirm() {
						DeleteTaskTemplateRequest deleteTaskTemplateRequest = new DeleteTaskTemplateRequest(
								TransitApplication.getInstance(), taskResult.getSerial(), taskResult.getDeptCode());
						deleteTaskTemplateRequest.withLoading(CustomizeTaskUpdateActivity.this.getString(R.string.deleting_task), CustomizeTaskUpdateActivity.this)
						.setSuccessListener(new SuccessCallback() {
							@Override
							public void onSuccess(ApiResponse response) {
								// The local copy is removed only after the server confirms, so a
								// failed request leaves the local list unchanged.
								DatabaseHelper.getInstance().deleteCustomizeTaskTemplate(taskResult.getSerial());
								showMessage(R.string.delete_success);
							}
						}).setErrorListener(new FailureCallback() {
							@Override
							public void onFailure(String errorCode, String errorMessage) {
								// An error message of exactly "EMPTY" gets its own dialog: the
								// positive button deletes the local record by serial and closes
								// the screen, and cancel only dismisses. Any other failure shows
								// the generic delete-failed message.
								if("EMPTY".equals(errorMessage)){
									 final AlertMessageDialog dialog = new AlertMessageDialog();
									    dialog.setTitle(getResources().getString(R.string.dialog_title));
									    dialog.setMessage(getString(R.string.click_clear_cache));
									    dialog.setCancelButton(getResources().getString(R.string.cancel_text), new android.view.View.OnClickListener() {

									        @Override
									        public void onClick(View v) {
									            dialog.dismiss();
									        }
									    });
									    dialog.setPositiveButton(getResources().getString(R.string.positive_text), new android.view.View.OnClickListener() {

									        @Override
									        public void onClick(View v) {
									        	DatabaseHelper.getInstance().deleteCustomizeTaskTemplate(taskResult.getSerial());

									            dialog.dismiss();
									            finish();
									        }
									    });
								    dialog.showDialog(getFragmentManager());
								}else{
									showMessage(R.string.delete_failed);
								}
								
							}
						}).setNetworkErrorListener(new NetworkErrorCallback() {
							@Override
							public void onNetworkError(String statusCode, String errorMessage) {
								// Network failures also go through showMessage, so acknowledging
								// them closes the screen too.
								showMessage(R.string.network_not_available);
							}
						}).execute();
					}
				}).showDialog(CustomizeTaskUpdateActivity.this.getFragmentManager());
			}
		});
		// Runs last and relies on taskResult having been read above.
		fillForm(taskResult);
	}
	
	/**
	 * Shows a single-button alert whose button finishes the activity, so every delete outcome
	 * routed here ends the screen once the user acknowledges it.
	 */
	private void showMessage(int stringId){
		final AlertMessageDialog dialog = DialogUtil.createAlertDialog(getApplicationContext(), R.string.dialog_title, stringId);
		dialog.setPositiveButton(getString(R.string.activity_go_back), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomizeTaskUpdateActivity.this.finish();
			}
		});
		dialog.showDialog(getFragmentManager());
	}
	
	/**
	 * Copies the template into the inherited form fields, showing numbers as decimal strings; for
	 * example, 3 hours and 5 minutes become "3" and "5".
	 */
	private void fillForm(CustomizeTaskTemplateResult taskTemplateResult){
		selectedTaskType = com.sf.contacts.domain.CustomizeTaskTemplate.CommonTaskType.
				getCommonTaskType(taskTemplateResult.getTaskType());
		typeValueView.setText(selectedTaskType.title);
		miilesEdit.setText(String.valueOf(taskTemplateResult.getMiles()));
		originCodeEdit.setText(taskTemplateResult.getOriginCode());
		destinationCodeEdit.setText(taskTemplateResult.getDestinationCode());
		runningHoursEdit.setText(String.valueOf(taskTemplateResult.getHours()));
		runningMinutesEdit.setText(String.valueOf(taskTemplateResult.getMinutes()));
		// Remarks are shown and filled only for the Other task type. For every other type the
		// remarks text is cleared, but its visibility is left as it is.
		if(selectedTaskType.type == com.sf.contacts.domain.CustomizeTaskTemplate.CommonTaskType.Other.type){
			remarksView.setVisibility(View.VISIBLE);
			remarksEdit.setText(taskTemplateResult.getTaskRemakes());
		} else {
			remarksEdit.setText("");
		}
		copilotCheckBox.setChecked(taskTemplateResult.hasCopilot());
	}



	/**
	 * Gives the edited task the serial and department code of the loaded template, so the update
	 * request and the later local save refer to the same template instead of a new one.
	 */
	@Override
	public void onCustomTaskConfirmed(CustomizeTaskTemplateResult task) {
		//保存serial和deptCode
		task.setSerial(taskResult.getSerial());
		task.setDeptCode(taskResult.getDeptCode());
		submitUpdate(task);
	}

	/**
	 * Sends the template form of the task to the server. Only on success does it save the local
	 * copy, broadcast "broadcast_for_refresh_customize_task_list" and close the screen.
	 */
	private void submitUpdate(final CustomizeTaskTemplateResult task) {
		new CustomizeTaskTemplateUpdateRequest(getApplicationContext(), task.covertToCustomizeTaskTemplate())
		.setSuccessListener(new SuccessCallback() {
			@Override
			public void onSuccess(ApiResponse response) {
				DatabaseHelper.getInstance().saveCustomizeTaskTemplate(task);
				ToastUtil.showLongToast(CustomizeTaskUpdateActivity.this.getString(R.string.modify_suc));
				sendBroadcast(new Intent("broadcast_for_refresh_customize_task_list"));
				CustomizeTaskUpdateActivity.this.finish();
			}
		}).setErrorListener(new FailureCallback() {
			@Override
			public void onFailure(String errorCode, String errorMessage) {
				// Server and network failures only show a toast and keep the screen open, so the
				// user can submit again.
				ToastUtil.showLongToast(CustomizeTaskUpdateActivity.this.getString(R.string.modify_fail));
			}
		}).setNetworkErrorListener(new NetworkErrorCallback() {
			@Override
			public void onNetworkError(String statusCode, String errorMessage) {
				ToastUtil.showLongToastRes(R.string.network_not_available);
			}
		}).execute();
	}
}
