/*
 * Updates a subscribed bidding route line: setRouteSetting copies the id, origin and destination
 * cities with their codes, and the two enable flags out of a RouteSettingBean, and getParams sends
 * them with the logged-in account id as userCode.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.itsp.domain.RouteSettingBean;
import com.sf.itsp.util.AppPreferences;

import java.util.Map;

/**
 * 更新竞价订阅路线
 * 
 */
public class SaveLineRequest extends ServiceUrlRequest {

	/**
	 * Stays 0 until setRouteSetting runs.
	 */
	private long id;
	private String originCity;
	private String originCityCode;
	private String destinationCity;
	private String destinationCityCode;
	private int enableFlag;
	private int enableMsgFlag;

	public SaveLineRequest(Context context) {
		super(context);
	}

	/**
	 * Values are copied at this call, so later changes to the bean are not sent unless this is
	 * called again.
	 */
	public SaveLineRequest setRouteSetting(RouteSettingBean routeSettingBean) {
		this.id = routeSettingBean.getId();
		this.originCity = routeSettingBean.getOriginCity();
		this.originCityCode = routeSettingBean.getOriginCityCode();
		this.destinationCity = routeSettingBean.getDestinationCity();
		this.destinationCityCode = routeSettingBean.getDestinationCityCode();
		this.enableFlag = routeSettingBean.getEnableFlag();
		this.enableMsgFlag = routeSettingBean.getEnableMsgFlag();
		return this;
	}

	@Override
	protected String getUrlPath() {
		return "/resource/preferences/updateLine";
	}

	@Override
	protected Map<String, Object> getParams() {
		params.put("id", id);
		params.put("userCode", AppPreferences.getLoginAccountId(context));
		params.put("originCity", originCity);
		params.put("originCityCode", originCityCode);
		params.put("destinationCity", destinationCity);
		params.put("destinationCityCode", destinationCityCode);
		params.put("enableFlag", enableFlag);
		params.put("enableMsgFlag", enableMsgFlag);
		return params;
	}
}
