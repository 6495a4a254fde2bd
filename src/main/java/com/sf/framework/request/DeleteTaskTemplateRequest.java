/*
 * Sends a delete call for one customized task template, identified by the serial and department
 * code fixed at construction; the base request pairs getUrlPath with getParams.
 */
package com.sf.framework.request;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DeleteTaskTemplateRequest extends ServiceUrlRequest {
	
	private String serial;
	private String deptCode;

	public DeleteTaskTemplateRequest(Context context, String serial, String deptCode) {
		super(context);
		this.serial = serial;
		this.deptCode = deptCode;
	}
	
	@Override
	protected String getUrlPath() {
		return "/resource/customizeTaskTemplate/delete";
	}

	@Override
	protected Map<String, Object> getParams() {
		// Both values go into the map as given, so a null serial or deptCode becomes a null entry.
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("serial", serial);
		params.put("deptCode", deptCode);
		return params;
	}
	
}
