/*
 * Saves a vehicle check record supplied to the constructor, sending it as one JSON string under
 * vehicleCheck.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.app.library.json.JsonUtils;
import com.sf.contacts.domain.VehicleCheck;

import java.util.HashMap;
import java.util.Map;

public class VehicleCheckSaveRequest extends ServiceUrlRequest {
    private VehicleCheck vehicleCheck;

    public VehicleCheckSaveRequest(Context context, VehicleCheck vehicleCheck) {
        super(context);
        this.vehicleCheck = vehicleCheck;
    }

    @Override
    protected String getUrlPath() {
        return "/resource/checkVehicle/saveVehicle";
    }

    @Override
    protected Map<String, Object> getParams() {
        Map<String,Object> params = new HashMap<String,Object>();
        // The record is serialized when params are built, not when the request is constructed.
        params.put("vehicleCheck", JsonUtils.toJson(vehicleCheck));
        return params;
    }

}
