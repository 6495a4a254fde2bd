/*
 * Queries the stored supplier settlement information for the logged-in account.
 */
package com.sf.carrier.request;

import android.content.Context;

import com.sf.framework.request.ServiceUrlRequest;
import com.sf.itsp.util.AppPreferences;

import java.util.Map;

/**
 * 查询入驻信息
 * 
 */
public class AdmittanceCheckRequest2 extends ServiceUrlRequest {

	public AdmittanceCheckRequest2(Context context) {
		super(context);
	}

	@Override
	protected String getUrlPath() {
		return "/shivaResourceBase/appSupplierService/querySupplier";
	}

	@Override
	protected Map<String, Object> getParams() {
		// The account is read from AppPreferences when the parameters are built, so no setter is
		// needed before executing.
		params.put("username", AppPreferences.getLoginAccountId(context));
		return params;
	}

}
