/*
 * Asks the server whether a vehicle code can be used for a driver task, posting driverTaskId,
 * vehicleCode and deptCode to an endpoint chosen by the current user type. Callers chain the three
 * setters before execute, and any value not set is sent as null.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.framework.TransitApplication;
import com.sf.itsp.domain.User;

import java.util.Map;

/**
 * 找车时检查车辆是否可以使用
 */
public class VehicleCheckRequest extends ServiceUrlRequest {
    private Long driverTaskId;
    private String vehicleCode;
    private String deptCode;

    public VehicleCheckRequest(Context context) {
        super(context);
    }

    public VehicleCheckRequest setDriverTaskId(Long driverTaskId) {
        this.driverTaskId = driverTaskId;
        return this;
    }

    public VehicleCheckRequest setDeptCode(String deptCode) {
        this.deptCode = deptCode;
        return this;
    }

    public VehicleCheckRequest setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
        return this;
    }

    @Override
    protected String getUrlPath() {
        // SF_driver uses the sfVehicle check, and Enterprise_driver and Personal share the
        // myVehicle check. Any other type gets an empty path, so the request goes to the bare HTTP
        // server base.
        User.UserType userType = TransitApplication.getInstance().getUserType();

        if (userType == User.UserType.SF_driver) {
            return "/resource/driverTaskLog/check/sfVehicle";
        } else if (userType == User.UserType.Enterprise_driver || userType == User.UserType.Personal) {
            return "/resource/driverTaskLog/check/myVehicle";
        }

        return "";
    }

    @Override
    protected Map<String, Object> getParams() {
        // Writes into the inherited params map, so anything added there earlier, such as
        // basicInfo, is sent too.
        params.put("driverTaskId", driverTaskId);
        params.put("vehicleCode", vehicleCode);
        params.put("deptCode", deptCode);

        return params;
    }
}
