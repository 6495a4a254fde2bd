/*
 * Queries a driver by account and a numeric type stored through setDriverQuery; getParams writes
 * both into the params map inherited from ServiceUrlRequest instead of creating a new map.
 */
package com.sf.framework.request;

import android.content.Context;

import java.util.Map;

public class QueryDriverRequest extends ServiceUrlRequest {
	private String account;
	private int type;

	public QueryDriverRequest(Context context) {
		super(context);
	}

	public QueryDriverRequest setDriverQuery(String account, int type) {
		this.account = account;
		this.type = type;
		return this;
	}

	@Override
	protected String getUrlPath() {
		return "/resource/extranllyInfo/queryDriver";
	}

	@Override
	protected Map<String, Object> getParams() {
		params.put("account", account);
		params.put("type", type);
		return params;
	}

}
