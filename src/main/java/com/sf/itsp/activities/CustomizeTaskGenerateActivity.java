/*
 * Saves a customized task template built by the base activity: once the user confirms, the
 * template gets a random serial and is posted to the server. On success the response's deptCode is
 * copied into the template, which is marked uploaded and stored locally, and the screen closes.
 * Server and network failures only show their message in a dialog.
 */
package com.sf.itsp.activities;

import com.sf.app.library.logger.Logger2;
import com.sf.app.library.domain.UploadStatus;
import com.sf.carrier.activities.MessageResultDialog;
import com.sf.carrier.activities.OperationResultDialog;
import com.sf.framework.request.CustomizeTaskTemplateSaveRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.itsp.domain.CustomizeTaskTemplateResult;
import com.sf.trtms.enterprise.R;

import com.network.http.ApiResponse;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *	派单任务模板实现
 * 
 */
public class CustomizeTaskGenerateActivity extends BaserCustomizeTaskActivity {
	@Override
	public void onCustomTaskConfirmed(final CustomizeTaskTemplateResult result) {
		// A fresh UUID on every confirm makes each save a distinct template.
		result.setSerial(UUID.randomUUID().toString());
		new CustomizeTaskTemplateSaveRequest(getApplicationContext())
				.setTemplate(result)
				.withLoading(getString(R.string.uploading_template), this)
				.setSuccessListener(new SuccessCallback() {
					@Override
					public void onSuccess(ApiResponse data) {
						try {
							// If the body is not JSON or lacks deptCode, the JSONException skips
							// the local save, the dialog and finish, and is only logged.
							String deptCode = new JSONObject(data.body).getString("deptCode");
							result.setDeptCode(deptCode);
							result.setUploadStatus(UploadStatus.Success);
							DatabaseHelper.getInstance().addCustomizeTaskTemplate(result);
							new OperationResultDialog().showSuccess(getFragmentManager(),
									getString(R.string.save_template_suc));
							finish();
						} catch (JSONException e) {
							Logger2.error("CustomizeTaskGenerateActivity", e);
						}
					}
				}).setErrorListener(new FailureCallback() {
					@Override
					public void onFailure(String responseCode, String logMsg) {
						new MessageResultDialog().showFailure(getFragmentManager(),
								logMsg);
					}
				}).setNetworkErrorListener(new NetworkErrorCallback() {
					
					@Override
					public void onNetworkError(String code, String msg) {
						new MessageResultDialog().showFailure(getFragmentManager(),
								msg);
					}
				}).execute();
	}
}
