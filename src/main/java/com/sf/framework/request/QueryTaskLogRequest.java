/*
 * Loads the logs of one customized task, identified by the serial and department code given at
 * construction; getParams returns a new map holding just these two values.
 */
package com.sf.framework.request;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QueryTaskLogRequest extends ServiceUrlRequest {
	
	private String serial;
	private String deptCode;

	public QueryTaskLogRequest(Context context, String serial, String deptCode) {
		super(context);
		this.serial = serial;
		this.deptCode = deptCode;
	}
	
	@Override
	protected String getUrlPath() {
		return "/resource/customizeTaskLog/queryByTaskSerial";
	}

	@Override
	protected Map<String, Object> getParams() {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("serial", serial);
		params.put("deptCode", deptCode);
		return params;
	}
	
}
