/*
 * Sends the first-step settlement check for a supplier. setRequestValues stores the account name,
 * type and the two info objects. getBodyParams later copies them into the inherited params map
 * under fixed keys, which ServerUrlBase sends as the request body.
 */
package com.sf.carrier.request;

import android.content.Context;

import com.sf.itsp.domain.AppSupplierBLInfo;
import com.sf.itsp.domain.AppSupplierRtmcInfo;
import com.sf.library.request.ServerUrlBase;

import java.util.Map;

/**
 * 入驻审核
 * 
 */
public class AdmittanceCheckRequest extends ServerUrlBase {

	private String username;
	
	private int type;

	private AppSupplierBLInfo blInfo;
	
	private AppSupplierRtmcInfo rtmcInfo;

	public AdmittanceCheckRequest(Context context) {
		super(context);
	}

	@Override
	protected String getUrlPath() {
		return "/shivaResourceBase/appSupplierService/firstStepCheck";
	}

	@Override
	protected Map<String, Object> getBodyParams() {
		params.put("username", username);
		params.put("type", type);
		params.put("blInfo", blInfo);
		params.put("rtmcInfo", rtmcInfo);
		return params;
	}

	/**
	 * Call this before executing; fields that were never set go out as null, or as 0 for type.
	 */
	public AdmittanceCheckRequest setRequestValues(String username, int type, AppSupplierBLInfo blInfo, AppSupplierRtmcInfo rtmcInfo) {
		this.username = username;
		this.type = type;
		this.blInfo = blInfo;
		this.rtmcInfo = rtmcInfo;
		return this;
	}
}
