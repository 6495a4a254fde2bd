/*
 * Saves one abnormity report: getParams serializes the report to a JSON string under
 * abnormalReport and adds the department code.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.app.library.json.JsonUtils;
import com.sf.contacts.domain.AbnormityReport;

import java.util.HashMap;
import java.util.Map;

public class AbnormityReportSaveRequest extends ServiceUrlRequest {

    private AbnormityReport report;
    private String deptCode;

    public AbnormityReportSaveRequest(Context context) {
        super(context);
    }

    @Override
    protected String getUrlPath() {
        return "/resource/abnormityReport/saveAbnormityReport";
    }

    @Override
    protected Map<String, Object> getParams() {
        // A fresh local map that shadows the inherited params field, so each call builds exactly
        // these two entries.
        Map<String, Object> params = new HashMap<>();
        params.put("abnormalReport", JsonUtils.toJson(report));
        params.put("deptCode", deptCode);
        return params;
    }

    /**
     * Returns BasicRequest, so later chained calls only see BasicRequest methods.
     */
    public BasicRequest setReportAndDeptCode(AbnormityReport report, String deptCode) {
        this.report = report;
        this.deptCode = deptCode;
        return this;
    }
}
