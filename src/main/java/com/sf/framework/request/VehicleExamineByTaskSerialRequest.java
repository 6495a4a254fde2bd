/*
 * Queries vehicle examination start miles by task serial, vehicle number and department, like
 * MilesInfoRequest but keyed by serial instead of task id; all values are fixed at construction.
 */
package com.sf.framework.request;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class VehicleExamineByTaskSerialRequest extends ServiceUrlRequest {

    private String taskSerial;
    private String vehicleNumber;
    private String deptCode;

    public VehicleExamineByTaskSerialRequest(Context context, String taskSerial, String vehicleNumber, String deptCode) {
        super(context);
        this.taskSerial = taskSerial;
        this.vehicleNumber = vehicleNumber;
        this.deptCode = deptCode;
    }

    @Override
    protected String getUrlPath() {
        return "/resource/vehicleExamineService/queryByTaskSerialAndStartMiles";
    }

    @Override
    protected Map<String, Object> getParams() {
        // Local map shadowing the inherited params field, so only these three entries are sent.
        Map<String, Object> params = new HashMap<>();
        params.put("taskSerial", taskSerial);
        params.put("vehicleNumber", vehicleNumber);
        params.put("deptCode", deptCode);
        return params;
    }
}
