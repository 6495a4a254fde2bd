/*
 * Checks a customized vehicle code with the server, sending vehicleCode as the only parameter in a
 * fresh map.
 */
package com.sf.framework.request;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CustomizeVehicleCheckRequest extends ServiceUrlRequest {

    private String vehicleCode;

    public CustomizeVehicleCheckRequest(Context context) {
        super(context);
    }

    /**
     * Chained setter. If it is never called, getParams puts a null value under vehicleCode instead
     * of omitting the key.
     */
    public CustomizeVehicleCheckRequest setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
        return this;
    }

    @Override
    protected String getUrlPath() {
        return "/resource/driverTaskLog/check/checkCustomizeVehicle";
    }

    @Override
    protected Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("vehicleCode", vehicleCode);
        return params;
    }
}
