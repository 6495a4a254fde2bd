/*
 * Builds the request that searches the logs of one driver task: setQueryParams stores the task id
 * and department code, and getParams copies them into the inherited params map when the inherited
 * request code sends the call.
 */
package com.sf.framework.fragment.task;

import android.content.Context;

import com.sf.framework.request.ServiceUrlRequest;

import java.util.Map;

public class DriverTaskLogSearchRequest extends ServiceUrlRequest {

    private String driverTaskId;

    private String deptCode;

    public DriverTaskLogSearchRequest(Context context) {
        super(context);
    }

    public DriverTaskLogSearchRequest setQueryParams(String driverTaskId, String deptCode) {
        this.driverTaskId = driverTaskId;
        this.deptCode = deptCode;
        return this;
    }

    @Override
    protected String getUrlPath() {
        return "/resource/driverTaskLog/searchByDriverTaskId";
    }

    @Override
    protected Map<String, Object> getParams() {
        // Both values go in as given; nothing here checks for null or empty ids.
        params.put("driverTaskId", driverTaskId);
        params.put("deptCode", deptCode);
        return params;
    }
}
