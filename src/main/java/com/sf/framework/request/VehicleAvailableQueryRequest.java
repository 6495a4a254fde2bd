/*
 * Queries available vehicles with a filter of eight string values: motorcade, vehicle number, two
 * planned arrival times, origin, destination, vehicle type and tonnage. setFilter stores them all
 * at once, and getParams copies them into a fresh map, one key each.
 */
package com.sf.framework.request;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class VehicleAvailableQueryRequest extends ServiceUrlRequest {

    private String motorcadeCode;
    private String vehicleNumber;
    private String srcZonePlanArriveTime;
    private String planArriveTime;

    private String originCode;
    private String destinationCode;
    private String vehicleType;
    private String vehicleTon;

    public VehicleAvailableQueryRequest(Context context) {
        super(context);
    }

    /**
     * 设置车辆筛选项
     */
    public BasicRequest setFilter(String motorcadeCode,
                                  String srcZonePlanArriveTime,
                                  String planArriveTime,
                                  String vehicleNumber,
                                  String originCode,
                                  String destinationCode,
                                  String vehicleType,
                                  String vehicleTon) {
        // The argument order differs from the field order: vehicleNumber is the fourth argument,
        // after the two arrival times, so callers must follow the signature's order. A null
        // argument is stored and sent as a null value.
        this.motorcadeCode = motorcadeCode;
        this.vehicleNumber = vehicleNumber;
        this.srcZonePlanArriveTime = srcZonePlanArriveTime;
        this.planArriveTime = planArriveTime;

        this.originCode = originCode;
        this.destinationCode = destinationCode;
        this.vehicleType = vehicleType;
        this.vehicleTon = vehicleTon;

        return this;
    }


    @Override
    protected String getUrlPath() {
        return "/resource/vehicleAvailableService/queryVehicleAvailable";
    }

    @Override
    protected Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("motorcadeCode", motorcadeCode);
        params.put("vehicleNumber", vehicleNumber);
        // The key is srcZonePlanarriveTime, with a lowercase a, unlike the field name. Renaming
        // the field must leave this string as it is.
        params.put("srcZonePlanarriveTime", srcZonePlanArriveTime);
        params.put("planArriveTime", planArriveTime);

        params.put("originCode", originCode);
        params.put("destinationCode", destinationCode);
        params.put("vehicleType", vehicleType);
        params.put("vehicleTon", vehicleTon);

        return params;
    }
}
