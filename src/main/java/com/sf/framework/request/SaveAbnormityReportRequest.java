/*
 * Saves an abnormity report: the whole CustomizeTaskAbnormityReport is serialized to JSON under
 * one key, and its deptCode is repeated as a separate parameter.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.app.library.json.JsonUtils;
import com.sf.contacts.domain.CustomizeTaskAbnormityReport;

import java.util.HashMap;
import java.util.Map;

public class SaveAbnormityReportRequest extends ServiceUrlRequest {
	private CustomizeTaskAbnormityReport report;

	public SaveAbnormityReportRequest(Context context) {
		super(context);
	}

	/**
	 * Returns the base type, so calls chained after it see only ServiceUrlRequest methods; it must
	 * run before getParams, which calls report.getDeptCode().
	 */
	public ServiceUrlRequest setReport(CustomizeTaskAbnormityReport report) {
		this.report = report;
		return this;
	}
	
	@Override
	protected String getUrlPath() {
		return "/resource/customizeAbnormityReportService/save";
	}

	@Override
	protected Map<String, Object> getParams() {
		final Map<String, Object> params = new HashMap<String, Object>();
		String json = JsonUtils.toJson(report);
		params.put("customizeTaskAbnormityReport", json);
		params.put("deptCode", report.getDeptCode());
		return params;
	}
}
