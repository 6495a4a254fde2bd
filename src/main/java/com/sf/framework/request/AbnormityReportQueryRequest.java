/*
 * Queries abnormity reports for one driver task by posting driverTaskId and deptCode, both fixed
 * at construction, to the queryByTaskId endpoint.
 */
package com.sf.framework.request;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AbnormityReportQueryRequest extends ServiceUrlRequest {

    private String driverTaskId;
    private String deptCode;

    public AbnormityReportQueryRequest(Context context, String driverTaskId, String deptCode) {
        super(context);
        this.driverTaskId = driverTaskId;
        this.deptCode = deptCode;
    }


    @Override
    protected String getUrlPath() {
        return "/resource/customizeAbnormityReportService/queryByTaskId";
    }

    @Override
    protected Map<String, Object> getParams() {
        // A new map each call, so nothing in the inherited params map is sent with this request.
        Map<String, Object> params = new HashMap<>();
        params.put("driverTaskId", driverTaskId);
        params.put("deptCode", deptCode);
        return params;
    }
}
