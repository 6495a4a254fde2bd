/*
 * Builds the request that loads one driver task by id: setQueryParams stores the task id and
 * department code, and getParams puts them into the inherited params map for the inherited request
 * code to send.
 */
package com.sf.framework.fragment.task;

import android.content.Context;

import com.sf.framework.request.ServiceUrlRequest;

import java.util.Map;

public class DriverTaskQueryRequest extends ServiceUrlRequest {

    private String driverTaskId;

    private String deptCode;

    public DriverTaskQueryRequest(Context context) {
        super(context);
    }

    public DriverTaskQueryRequest setQueryParams(String driverTaskId, String deptCode) {
        this.driverTaskId = driverTaskId;
        this.deptCode = deptCode;
        return this;
    }

    @Override
    protected String getUrlPath() {
        return "/resource/driverTask/queryDriverTaskByTaskId";
    }

    @Override
    protected Map<String, Object> getParams() {
        // The activity passes the numeric task id as a string here, so the key carries text, not a
        // number.
        params.put("driverTaskId", driverTaskId);
        params.put("deptCode", deptCode);
        return params;
    }
}
