/*
 * Queries all abnormity reports for one driver task within a department; both values come from
 * setDriverTaskIdAndDeptCode and go into the inherited params map when getParams runs.
 */
package com.sf.framework.request;

import android.content.Context;

import java.util.Map;

public class AbnormityReportRequest extends ServiceUrlRequest {

    private String driverTaskId;
    private String deptCode;

    public AbnormityReportRequest(Context context) {
        super(context);
    }

    public AbnormityReportRequest setDriverTaskIdAndDeptCode(String driverTaskId, String deptCode) {
        this.driverTaskId = driverTaskId;
        this.deptCode = deptCode;
        return this;
    }

    @Override
    protected String getUrlPath() {
        return "/resource/abnormityReport/queryAllByTaskId";
    }

    @Override
    protected Map<String, Object> getParams() {
        // Fields never set are sent as null values.
        params.put("driverTaskId", driverTaskId);
        params.put("deptCode", deptCode);
        return params;
    }
}
