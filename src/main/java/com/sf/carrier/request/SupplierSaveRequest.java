/*
 * Saves a supplier registration. setSupplier stores the account name, type and an
 * AppSupplierDetail, and getBodyParams unpacks the detail into five separate body fields alongside
 * username and type.
 */
package com.sf.carrier.request;

import android.content.Context;

import com.sf.itsp.domain.AppSupplierDetail;
import com.sf.library.request.ServerUrlBase;

import java.util.Map;

/**
 * 供应商注册
 * 
 */
public class SupplierSaveRequest extends ServerUrlBase {

	private String username;
	
	private int type;

	private AppSupplierDetail supplierDetail;

	public SupplierSaveRequest(Context context) {
		super(context);
	}

	@Override
	protected String getUrlPath() {
		return "/shivaResourceBase/appSupplierService/saveSupplier";
	}

	@Override
	protected Map<String, Object> getBodyParams() {
		params.put("username", username);
		params.put("type", type);
		// supplierDetail is dereferenced here, so setSupplier must have been given a non-null
		// detail before the request builds its body.
		params.put("blInfo", supplierDetail.getBlInfo());
		params.put("rtmcInfo", supplierDetail.getRtmcInfo());
		params.put("esaInfo", supplierDetail.getEsaInfo());
		params.put("otherInfo", supplierDetail.getOtherInfo());
		params.put("dcaInfo", supplierDetail.getDcaInfo());
		return params;
	}

	public SupplierSaveRequest setSupplier(String username, int type, AppSupplierDetail supplierDetail) {
		this.username = username;
		this.type = type;
		this.supplierDetail = supplierDetail;
		return this;
	}
}
