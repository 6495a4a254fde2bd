/*
 * Pages through a vehicle list whose endpoint and filter depend on the user type held by the
 * application. SF users query by motorcade code, Enterprise users by their logged-in account, and
 * any other type gets an empty path. setQueryParams stores the tonnage, codes and page number used
 * to build the parameters.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.framework.TransitApplication;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.domain.User;

import java.util.HashMap;
import java.util.Map;

public class VehicleListRequest2 extends ServiceUrlRequest {
    private double vehicleTon;

    private String vehicleCode;

    private String motorcadeCode;

    private String secondaryCode;

    private int page;

    public VehicleListRequest2(Context context) {
        super(context);
    }

    public VehicleListRequest2 setQueryParams(double vehicleTon, String vehicleCode, String secondaryCode, String motorcadeCode, int page) {
        this.vehicleTon = vehicleTon;
        this.vehicleCode = vehicleCode;
        this.secondaryCode = secondaryCode;
        this.motorcadeCode = motorcadeCode;
        this.page = page;
        return this;
    }

    @Override
    protected String getUrlPath() {
        // The user type is read on each call, so the path and the params follow the type current
        // at build time. For a type other than SF or Enterprise, the path is empty and neither
        // motorcadeCode nor userName is sent.
        if (TransitApplication.getInstance().getUserType() == User.UserType.SF) {
            return "/resource/allVehicle/motorcade";
        }else if (TransitApplication.getInstance().getUserType() == User.UserType.Enterprise){
            return "/resource/allVehicle/myVehicle";
        }else{
            return "";
        }
    }

    @Override
    protected Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("vehicleTon", vehicleTon);
        params.put("vehicleCode", vehicleCode);
        if (TransitApplication.getInstance().getUserType() == User.UserType.SF) {
            params.put("motorcadeCode", motorcadeCode);
        } else if (TransitApplication.getInstance().getUserType() == User.UserType.Enterprise){
            params.put("userName", AppPreferences.getLoginAccountId(TransitApplication.getInstance().getApplicationContext()));
        }
        params.put("page", page);
        // Page size is fixed at 10. page is sent as given, with no check on its range.
        params.put("pageSize", 10);
        return params;
    }
}
