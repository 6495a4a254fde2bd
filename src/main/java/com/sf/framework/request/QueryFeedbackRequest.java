/*
 * Fetches the feedback entries of the logged-in user; the only parameter is the account id read
 * from AppPreferences through the application instance, so nothing has to be set before sending.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.framework.TransitApplication;
import com.sf.itsp.util.AppPreferences;

import java.util.HashMap;
import java.util.Map;

public class QueryFeedbackRequest extends ServiceUrlRequest {

	public QueryFeedbackRequest(Context context) {
		super(context);
	}

	@Override
	protected String getUrlPath() {
		return "/resource/feedbackInformation/queryByUsername";
	}

	@Override
	protected Map<String, Object> getParams() {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", AppPreferences.getLoginAccountId(TransitApplication.getInstance()));
		return params;
	}
}
