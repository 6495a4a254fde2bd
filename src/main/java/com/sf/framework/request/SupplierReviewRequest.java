/*
 * Requests the supplier review for the logged-in account; the only parameter is the account id
 * read from AppPreferences through the request's context, so nothing beyond construction is
 * needed.
 */
package com.sf.framework.request;

import android.content.Context;

import com.google.common.collect.Maps;
import com.sf.itsp.util.AppPreferences;

import java.util.Map;

public class SupplierReviewRequest extends ServiceUrlRequest {

	public SupplierReviewRequest(Context context) {
		super(context);
	}

	@Override
	protected String getUrlPath() {
		return "/resource/supplier/review";
	}

	@Override
	protected Map<String, Object> getParams() {
		final Map<String, Object> params = Maps.newHashMap();
		params.put("username", AppPreferences.getLoginAccountId(context));
		return params;
	}

}
