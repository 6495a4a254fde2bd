/*
 * Saves a vehicle examination. The DriveVehicleDetail attached through setVehicleDetail is
 * serialized to JSON and sent as the single vehicleExamine parameter.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.app.library.json.JsonUtils;
import com.sf.contacts.domain.DriveVehicleDetail;

import java.util.HashMap;
import java.util.Map;

public class VehicleExamineSaveRequest extends ServiceUrlRequest {

    private DriveVehicleDetail vehicleDetail;

    public VehicleExamineSaveRequest(Context context) {
        super(context);
    }

    @Override
    protected String getUrlPath() {
        return "/resource/vehicleExamineService/save";
    }

    @Override
    protected Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("vehicleExamine", JsonUtils.toJson(vehicleDetail));
        return params;
    }

    /**
     * Returns this typed as ServiceUrlRequest, so a chain after this call reaches only methods
     * visible on that type.
     */
    public ServiceUrlRequest setVehicleDetail(DriveVehicleDetail vehicleDetail) {
        this.vehicleDetail = vehicleDetail;
        return this;
    }
}
