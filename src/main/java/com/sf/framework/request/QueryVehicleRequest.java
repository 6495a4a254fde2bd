/*
 * Runs a vehicle query against a caller-chosen path, sending a type and user code in the inherited
 * params map.
 */
package com.sf.framework.request;

import android.content.Context;

import java.util.Map;

public class QueryVehicleRequest extends ServiceUrlRequest {

	/**
	 * Sent as 0 unless setTypeAndUserCode is called.
	 */
	private int type;
	private String userCode;
    private String url;


    public QueryVehicleRequest(Context context) {
        super(context);
    }


    public QueryVehicleRequest setTypeAndUserCode(int type, String userCode) {
        this.type = type;
        this.userCode = userCode;
        return this;
    }

    /**
     * getUrlPath returns this value as is, so the path stays null until set.
     */
    public QueryVehicleRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    protected String getUrlPath() {
        return url;
    }

	@Override
	protected Map<String, Object> getParams() {
		params.put("type", type);
		params.put("userCode", userCode);
		return params;
	}
}
