/*
 * Queries an external vehicle using values from an ExternallyHiredParam. The endpoint is kept in
 * the url field and chosen by calling dismissDialog or setVehicleByCodeUrl. getParams adds
 * different keys depending on whether the current user is SF or Enterprise.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.base.paramobject.ExternallyHiredParam;
import com.sf.framework.TransitApplication;
import com.sf.itsp.domain.User;
import com.sf.itsp.util.AppPreferences;

import java.util.Map;

public class QueryExternalVehicleRequest extends ServiceUrlRequest {

	private ExternallyHiredParam hiredParam;
	/**
	 * Starts empty, so getUrlPath returns "" unless one of the URL setters runs first; whichever
	 * setter is called last wins.
	 */
	private String url = "";

	public QueryExternalVehicleRequest(Context context) {
		super(context);
	}

	public QueryExternalVehicleRequest setHiredParam(ExternallyHiredParam hiredParam) {
		this.hiredParam = hiredParam;
		return this;
	}

	@Override
	protected String getUrlPath() {
		return url;
	}

	// Picks the vehicle query URL for the current user type
	public QueryExternalVehicleRequest dismissDialog() {
		// For any user type other than SF or Enterprise the url is left as it was.
		if (TransitApplication.getInstance().getUserType() == User.UserType.SF) {
			url = "/resource/extranllyInfo/motorcade/vehicle";
		} else if (TransitApplication.getInstance().getUserType() == User.UserType.Enterprise) {
			url = "/resource/extranllyInfo/my/vehicle";
		}
		return this;
	}

	public QueryExternalVehicleRequest setVehicleByCodeUrl() {
		url = "/resource/extranllyInfo/my/vehicleByCode";
		return this;
	}

	@Override
	protected Map<String, Object> getParams() {
		params.put("vehicleCode", hiredParam.getVehicleNumber());
		params.put("driverTaskId", hiredParam.getDriverTaskId());
		params.put("deptCode", hiredParam.getDeptCode());
		params.put("effectLoadCapacity", hiredParam.getEffectLoadCapacity());
		// SF users add motorcadeCode; Enterprise users add their login account and vehicleTon; any
		// other user type sends only the four common keys.
		if (TransitApplication.getInstance().getUserType() == User.UserType.SF) {
			params.put("motorcadeCode", hiredParam.getMotorcadeCode());
		} else if (TransitApplication.getInstance().getUserType() == User.UserType.Enterprise) {
			params.put("userName", AppPreferences.getLoginAccountId(TransitApplication.getInstance()));
			params.put("vehicleTon", hiredParam.getVehicleTon());
		}
		return params;
	}
}
