/*
 * Loads one self-check's detail, passing the id in the URL query string instead of the parameter
 * map.
 */
package com.sf.framework.request;

import android.content.Context;

import java.util.Map;

/**
 * 加载自检详情
 */
public class SelfcheckDetailRequest extends ServiceUrlRequest {


    private Long selfcheckId;

    public SelfcheckDetailRequest(Context context) {
        super(context);

    }
    public SelfcheckDetailRequest setSelfcheckId(long selfcheckId){
        this.selfcheckId = selfcheckId;
        return this;
    }
    @Override
    protected String getUrlPath() {
        // The boxed id is concatenated into the path, so an unset id yields selfcheckId=null.
        // getParams returns the inherited map without adding anything.
        return "/shivaResourceBase/fixVehicleSelfcheckSupplier/loadSelfcheckDetail?selfcheckId=" + selfcheckId;
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }
}
