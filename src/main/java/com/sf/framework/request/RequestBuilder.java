/*
 * Generic request whose path, dataType and stopFlg are all set by the caller; getParams writes the
 * two values into the inherited params map.
 */
package com.sf.framework.request;

import android.content.Context;

import java.util.Map;

public class RequestBuilder extends ServiceUrlRequest {

	private String dataType;
	private String url;
	/**
	 * Sent as 0 unless setStopFlg is called.
	 */
	private int stopFlg;

	public RequestBuilder(Context context) {
		super(context);
	}

	public RequestBuilder setDataType(String dataType) {
		this.dataType = dataType;
		return this;
	}

	public RequestBuilder setUrl(String url) {
		this.url = url;
		return this;
	}

	public RequestBuilder setStopFlg(int stopFlg) {
		this.stopFlg = stopFlg;
		return this;
	}

	@Override
	protected String getUrlPath() {
		return url;
	}

	@Override
	protected Map<String, Object> getParams() {
		params.put("dataType", dataType);
		params.put("stopFlg", stopFlg);
		return params;
	}
}
