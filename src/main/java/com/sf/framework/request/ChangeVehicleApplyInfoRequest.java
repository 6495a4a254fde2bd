/*
 * Queries the vehicle-change application for a task, department and current vehicle, each set
 * through its own chainable setter and written into the inherited params map.
 */
package com.sf.framework.request;

import android.content.Context;

import java.util.Map;

public class ChangeVehicleApplyInfoRequest extends ServiceUrlRequest {

    /**
     * Primitive, so an unset task id is sent as 0.
     */
    private long taskId;
    private String deptCode;
    private String currentVehicle;

    public ChangeVehicleApplyInfoRequest(Context context) {
        super(context);
    }

    @Override
    protected String getUrlPath() {
        return "/resource/changeVehicle/queryApplyInfo";
    }


    public ChangeVehicleApplyInfoRequest setTaskId(long taskId) {
        this.taskId = taskId;
        return this;
    }

    public ChangeVehicleApplyInfoRequest setDeptCode(String deptCode) {
        this.deptCode = deptCode;
        return this;
    }

    /**
     * Returns BasicRequest, so call it after setTaskId and setDeptCode when chaining.
     */
    public BasicRequest setCurrentVehicle(String currentVehicle) {
        this.currentVehicle = currentVehicle;
        return this;
    }

    @Override
    protected Map<String, Object> getParams() {
        params.put("taskId", taskId);
        params.put("deptCode", deptCode);
        params.put("currentVehicle", currentVehicle);

        return params;
    }
}
