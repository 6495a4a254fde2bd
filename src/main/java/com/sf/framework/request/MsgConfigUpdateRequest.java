/*
 * Updates one message switch for the logged-in account: the code and status come from
 * setMsgCodeAndStatus, and getParams adds the account id, the fixed appType of 2 and an operation
 * time.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.framework.util.DateTimeUtil;
import com.sf.itsp.util.AppPreferences;

import java.util.Map;

/**
 * 更新开关
 * 
 */
public class MsgConfigUpdateRequest extends ServiceUrlRequest {

	private String msgCode;
	private Integer status;

	public MsgConfigUpdateRequest(Context context) {
		super(context);
	}

	public MsgConfigUpdateRequest setMsgCodeAndStatus(String msgCode, Integer status) {
		this.msgCode = msgCode;
		this.status = status;
		return this;
	}

	@Override
	protected String getUrlPath() {
		return "/shivaBase/msgConfig/updateByUserAndApp";
	}

	@Override
	protected Map<String, Object> getParams() {
		params.put("username", AppPreferences.getLoginAccountId(context));
		params.put("appType", 2);
		params.put("msgCode", msgCode);
		params.put("status", status);
		// Taken when getParams runs, not when the status was set.
		params.put("operateTm", DateTimeUtil.nowDate().getTime());
		return params;
	}
}
