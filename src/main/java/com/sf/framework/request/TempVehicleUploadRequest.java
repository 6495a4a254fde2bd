/*
 * Uploads a temporary vehicle's data, all copied into the inherited params map. The
 * NewTempVehicleInfo set through setTempVehicle supplies supplier, number, brand, ton, capacity,
 * length, type, dlRegDt and status. It also supplies the seal, extinguisher, tire, driver,
 * isDlEffective and isCiEffective flags, a special remark, the check start time and length, and
 * ciPhotoPath with ciPhotoName. setTempVehicle must be called before getParams, which dereferences
 * the object for every field.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.itsp.util.AppPreferences;
import com.sf.trtmstask.task.domain.NewTempVehicleInfo;

import java.util.Map;

public class TempVehicleUploadRequest extends ServiceUrlRequest {

    private NewTempVehicleInfo tempVehicle;

    public TempVehicleUploadRequest(Context context) {
        super(context);
    }

    public TempVehicleUploadRequest setTempVehicle(NewTempVehicleInfo tempVehicle) {
        this.tempVehicle = tempVehicle;
        return this;
    }

    @Override
    protected String getUrlPath() {
        return "/resource/allVehicle/uploadTempVehicleData";
    }

    @Override
    protected Map<String, Object> getParams() {
        // creator is read from preferences when getParams runs, not taken from the vehicle object,
        // so it reflects the account logged in at build time.
        params.put("creator", AppPreferences.getLoginAccountId(context));
        params.put("supplierName", tempVehicle.getSupplierName());
        params.put("vehicleNumber", tempVehicle.getVehicleNumber());
        params.put("vehicleBrand", tempVehicle.getVehicleBrand());
        params.put("vehicleTon", tempVehicle.getVehicleTon());
        params.put("vehicleCapacity", tempVehicle.getVehicleCapacity());
        params.put("vehicleLength", tempVehicle.getVehicleLength());
        params.put("vehicleType", tempVehicle.getVehicleType());
        params.put("dlRegDt", tempVehicle.getDlRegDt());
        params.put("vehicleStatus", tempVehicle.getVehicleStatus());
        params.put("isVehicleSeal", tempVehicle.getIsVehicleSeal());

        params.put("isEffectExtinguisher", tempVehicle.getIsEffectExtinguisher());
        params.put("isTireStatus", tempVehicle.getIsTireStatus());
        params.put("vehicleSpecialRemark", tempVehicle.getVehicleSpecialRemark());
        params.put("isDriverEffective", tempVehicle.getIsDriverEffective());
        params.put("isDlEffective", tempVehicle.getIsDlEffective());
        params.put("isCiEffective", tempVehicle.getIsCiEffective());
        params.put("checkStartTm", tempVehicle.getCheckStartTm());

        // Only the photo's path and name are put into the parameters. No file content goes into
        // the map.
        params.put("ciPhotoPath", tempVehicle.getCiPhotoPath());
        params.put("ciPhotoName", tempVehicle.getCiPhotoName());

        params.put("checkLength", tempVehicle.getCheckLength());
        return params;
    }
}
