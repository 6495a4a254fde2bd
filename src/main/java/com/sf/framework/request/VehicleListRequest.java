/*
 * Queries a page of vehicles awaiting booking, filtered by vehicle property and code set through
 * chainable setters.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.itsp.util.AppPreferences;

import java.util.Map;

public class VehicleListRequest extends ServiceUrlRequest {

    /**
     * page and vehicleProperty are sent as 0 unless set.
     */
    private int page;
    private int vehicleProperty;
    private String vehicleCode;


    public VehicleListRequest(Context context) {
        super(context);
    }

    @Override
    protected String getUrlPath() {
        return "/shivaResourceBase/fixVehicleBookSupplier/queryAwaitBookList";
    }

    public VehicleListRequest setPage(int page) {
        this.page = page;
        return this;
    }


    public VehicleListRequest setVehicleProperty(int vehicleProperty) {
        this.vehicleProperty = vehicleProperty;
        return this;
    }

    public VehicleListRequest setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
        return this;
    }

    @Override
    protected Map<String, Object> getParams() {
        params.put("page", this.page);
        // Fixed page size of 12 regardless of caller.
        params.put("pageSize", 12);
        // Uses the input username from AppPreferences, not getLoginAccountId as the other requests
        // in this package do.
        params.put("userName", AppPreferences.getInputUsername(context));
        params.put("vehicleProperty", this.vehicleProperty);
        params.put("vehicleCode", this.vehicleCode);
        return params;
    }
}
