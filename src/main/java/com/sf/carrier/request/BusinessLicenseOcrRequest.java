/*
 * Asks the server to run text recognition on a business licence image, sending the value from
 * setBusinessLicence as the attachBusinessLicence body field.
 */
package com.sf.carrier.request;

import android.content.Context;

import com.sf.library.request.ServerUrlBase;

import java.util.Map;

/**
 * 营业证件图片转换
 * 
 */
public class BusinessLicenseOcrRequest extends ServerUrlBase {
	private String businessLicence;

	public BusinessLicenseOcrRequest(Context context) {
		super(context);
	}

	@Override
	protected String getUrlPath() {
		return "/shivaResourceBase/appSupplierService/getBusinessLicenseOCR";
	}

	@Override
	protected Map<String, Object> getBodyParams() {
		params.put("attachBusinessLicence", businessLicence);
		return params;
	}

	/**
	 * Must be called before executing; otherwise the field is sent as null.
	 */
	public BusinessLicenseOcrRequest setBusinessLicence(String businessLicence) {
		this.businessLicence = businessLicence;
		return this;
	}
}
