/*
 * Saves one CustomizeTaskLog set through setTaskLog; getParams sends the log serialized to JSON
 * plus its deptCode as a separate value, so setTaskLog must be called before sending.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.app.library.json.JsonUtils;
import com.sf.contacts.domain.CustomizeTaskLog;

import java.util.HashMap;
import java.util.Map;

public class SaveTaskLogRequest extends ServiceUrlRequest {
	
	private CustomizeTaskLog taskLog;

	public SaveTaskLogRequest(Context context) {
		super(context);
	}
	
	public SaveTaskLogRequest setTaskLog(CustomizeTaskLog taskLog) {
		this.taskLog = taskLog;
		return this;
	}

	@Override
	protected String getUrlPath() {
		return "/resource/customizeTaskLog/saveCustomizeTaskLog";
	}

	@Override
	protected Map<String, Object> getParams() {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("customizeTaskLog", JsonUtils.toJson(taskLog));
		// deptCode is read from the log itself, so a null log makes this line throw.
		params.put("deptCode", taskLog.getDeptCode());
		return params;
	}
	
}
