/*
 * Queries the last receiver miles recorded for one vehicle, sending vehicleCode and deptCode set
 * through the two chained setters.
 */
package com.sf.framework.request;

import android.content.Context;

import java.util.Map;

public class LastReceiverMilesRequest extends ServiceUrlRequest {

    private String vehicleCode;
    private String deptCode;

    public LastReceiverMilesRequest(Context context) {
        super(context);
    }

    public LastReceiverMilesRequest  setVehicleCode(String vehicleCode){
        this.vehicleCode = vehicleCode;
        return this;
    }

    public LastReceiverMilesRequest setDeptCode(String deptCode) {
        this.deptCode = deptCode;
        return this;
    }



    @Override
    protected String getUrlPath() {
        return "/resource/vehicleExamineService/queryLastReceiverMiles";
    }

    @Override
    protected Map<String, Object> getParams() {
        // Writes into the inherited params map and returns that same instance, so the result also
        // holds any keys the map already had.
        params.put("vehicleCode",vehicleCode);
        params.put("deptCode",deptCode);

        return params;
    }
}
