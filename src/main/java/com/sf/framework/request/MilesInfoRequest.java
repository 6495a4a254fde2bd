/*
 * Queries vehicle examination start miles by task id, department and vehicle number, all fixed at
 * construction and sent from a fresh local map that shadows the inherited params field.
 */
package com.sf.framework.request;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MilesInfoRequest extends ServiceUrlRequest {

    /**
     * Boxed to Long when put into the map.
     */
    private long taskId;
    private String deptCode;
    private String vehicleNumber;

    public MilesInfoRequest(Context context, long taskId, String deptCode, String vehicleNumber) {
        super(context);
        this.taskId = taskId;
        this.deptCode = deptCode;
        this.vehicleNumber = vehicleNumber;
    }

    @Override
    protected String getUrlPath() {
        return "/resource/vehicleExamineService/queryByTaskIdAndStartMiles";
    }

    @Override
    protected Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("taskId", taskId);
        params.put("deptCode", deptCode);
        params.put("vehicleNumber", vehicleNumber);
        return params;
    }
}
