/*
 * Submits a self-check result. The id and the detail list, given together through setSelfcheck, go
 * into the inherited params map as selfcheckId and selfcheckDetailList.
 */
package com.sf.framework.request;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 提交自检
 */
public class SelfcheckSaveRequest extends ServiceUrlRequest {

    private Long selfcheckId;
    private List selfcheckDetails;

    public SelfcheckSaveRequest(Context context) {
        super(context);
    }
    /**
     * Takes a primitive id, so callers cannot pass null, and the value is boxed into the Long
     * field. The detail list is stored as given, with no element type.
     */
    public SelfcheckSaveRequest setSelfcheck(long selfcheckId,List selfcheckDetails){
        this.selfcheckId = selfcheckId;
        this.selfcheckDetails = selfcheckDetails;
        return this;
    }
    @Override
    protected String getUrlPath() {
        return "/shivaResourceBase/fixVehicleSelfcheckSupplier/saveSelfcheck";
    }

    @Override
    protected Map<String, Object> getParams() {
        params.put("selfcheckId",selfcheckId);
        params.put("selfcheckDetailList", selfcheckDetails);
        return params;
    }


}
