/*
 * Queries a page of vehicle self-check records filtered by user, vehicle scope, vehicle code and
 * self-check status, all copied from a QueryCarCheckListParam when getParams runs.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.trtmstask.task.domain.QueryCarCheckListParam;

import java.util.HashMap;
import java.util.Map;

public class QueryCarCheckListRequest extends ServiceUrlRequest {

    private QueryCarCheckListParam queryParam;

    public QueryCarCheckListRequest(Context context) {
        super(context);
    }

    @Override
    protected String getUrlPath() {
        return "/shivaResourceBase/fixVehicleSelfcheckSupplier/querySelfcheckListByParams";
    }

    @Override
    protected Map<String, Object> getParams() {
        // Local map shadowing the inherited params field, so only these six entries are sent.
        Map<String, Object> params = new HashMap<>();
        params.put("page", queryParam.getPage());
        params.put("pageSize", queryParam.getPageSize());
        params.put("userName", queryParam.getUserName());
        params.put("vehicleScope", queryParam.getVehicleScope());
        params.put("vehicleCode", queryParam.getVehicleCode());
        params.put("selfcheckStatus", queryParam.getSelfcheckStatus());

        return params;
    }

    /**
     * Must be called before getParams, which reads the param without a null check.
     */
    public QueryCarCheckListRequest setQueryParam(QueryCarCheckListParam queryParam) {
        this.queryParam = queryParam;
        return this;
    }
}
