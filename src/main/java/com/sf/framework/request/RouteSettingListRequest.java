/*
 * Fetches the logged-in user's subscribed bidding route lines, sending only the account id from
 * AppPreferences as userCode.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.itsp.util.AppPreferences;

import java.util.Map;

/**
 * 获取竞价订阅路线
 *
 */
public class RouteSettingListRequest extends ServiceUrlRequest {

	public RouteSettingListRequest(Context context) {
		super(context);
	}

	@Override
	protected String getUrlPath() {
		return "/resource/preferences/queryLine";
	}

	@Override
	protected Map<String, Object> getParams() {
		params.put("userCode", AppPreferences.getLoginAccountId(context));
		return params;
	}
}
