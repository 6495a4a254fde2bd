/*
 * Fetches the list of all supplier types; the endpoint takes no arguments.
 */
package com.sf.carrier.request;

import android.content.Context;

import com.sf.framework.request.ServiceUrlRequest;

import java.util.Map;

/**
 * 供应商类型
 * 
 */
public class SupplierTypeRequest extends ServiceUrlRequest {

	public SupplierTypeRequest(Context context) {
		super(context);
	}

	@Override
	protected String getUrlPath() {
		return "/shivaResourceBase/baseCfgService/getAllSupplierType";
	}

	@Override
	protected Map<String, Object> getParams() {
		// Returns null instead of a map, so no parameters are added to the request.
		return null;
	}
}
