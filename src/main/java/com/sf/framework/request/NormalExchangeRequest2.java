/*
 * Builds a vehicle-swap request for an external vehicle from the ExternalSwapReqParam set through
 * setSwapParam; getParams flattens that object and its input bean into a map and adds the server
 * time and the logged-in account.
 */
package com.sf.framework.request;

import android.content.Context;
import android.text.TextUtils;

import com.sf.framework.util.DateTimeUtil;
import com.sf.itsp.util.AppPreferences;
import com.sf.trtmstask.task.domain.ExternalSwapReqParam;

import java.util.HashMap;
import java.util.Map;

public class NormalExchangeRequest2 extends ServiceUrlRequest {
	private ExternalSwapReqParam swapParam;

	public NormalExchangeRequest2(Context context) {
		super(context);
	}

	/**
	 * Required before getParams, which dereferences swapParam and its input bean without null
	 * checks.
	 */
	public NormalExchangeRequest2 setSwapParam(ExternalSwapReqParam swapParam) {
		this.swapParam = swapParam;
		return this;
	}

	@Override
	protected String getUrlPath() {
		return "/resource/changeVehicle/out/normalExchange";
	}

	@Override
	protected Map<String, Object> getParams() {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("deptCode", swapParam.getDeptCode());
		params.put("taskId", swapParam.getTaskId());
		params.put("childTaskId", swapParam.getChildTaskId());
		params.put("currentVehicle", swapParam.getVehicleNumber());
		// carSign is left out entirely when null or empty rather than sent blank, while the other
		// input-bean fields are always put, even if null.
		if (!TextUtils.isEmpty(swapParam.getInputBean().getCarSign())) {
			params.put("carSign", swapParam.getInputBean().getCarSign());
		}
		params.put("changeAddress", swapParam.getInputBean().getChangeAddress());
		params.put("changeVehicle", swapParam.getInputBean().getChangeVehicle());
		params.put("operateTime", DateTimeUtil.getServerTimeMillis());
		params.put("username", AppPreferences.getLoginAccountId(context));
		return params;
	}

}
