/*
 * Queries district information with no parameters of its own: getParams returns the inherited
 * params map unchanged.
 */
package com.sf.framework.request;

import android.content.Context;

import java.util.Map;

public class DistrictInfoRequest extends ServiceUrlRequest {
    public DistrictInfoRequest(Context context) {
        super(context);
    }

    @Override
    protected String getUrlPath() {
        return "/shivaResourceBase/fixVehicleBookSupplier/queryDistrictInfo";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }
}
