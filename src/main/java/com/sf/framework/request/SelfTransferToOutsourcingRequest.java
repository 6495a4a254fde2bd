/*
 * Moves a self-run driver task to outsourcing for a department with a vehicle code string, each
 * value set through a chainable setter and sent with the logged-in account id from AppPreferences.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.itsp.util.AppPreferences;

import java.util.Map;

public class SelfTransferToOutsourcingRequest extends ServiceUrlRequest {

    private String deptCode;
    /**
     * Primitive, so an unset task id is sent as 0.
     */
    private long taskId;
    private String vehicleCodeStr;

    public SelfTransferToOutsourcingRequest(Context context) {
        super(context);
    }

    public SelfTransferToOutsourcingRequest setDeptCode(String deptCode) {
        this.deptCode = deptCode;
        return this;
    }

    public SelfTransferToOutsourcingRequest setTaskId(long taskId) {
        this.taskId = taskId;
        return this;
    }

    public SelfTransferToOutsourcingRequest setVehicleCodeStr(String vehicleCodeStr) {
        this.vehicleCodeStr = vehicleCodeStr;
        return this;
    }

    @Override
    protected String getUrlPath() {
        return "/resource/driverTask/selfTransferToOutsourcing";
    }

    @Override
    protected Map<String, Object> getParams() {
        // Writes into the inherited params map, so a key already present there is replaced.
        params.put("username", AppPreferences.getLoginAccountId(context));
        params.put("deptCode", deptCode);
        params.put("vehicleCodeStr", vehicleCodeStr);
        params.put("taskId", taskId);
        return params;
    }
}
