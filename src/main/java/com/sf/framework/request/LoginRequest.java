/*
 * Logs in with credentials, app identifiers and a device id set through chainable setters, then
 * sends all seven values including userType.
 */
package com.sf.framework.request;

import android.content.Context;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * 登录
 * 
 */
public class LoginRequest extends ServiceUrlRequest {

	private String username;
	private String password;
	private String appId;
	private String appKey;
	private String appSecret;
	private String deviceId;
	/**
	 * Primitive, so 0 is sent when setUserType is not called.
	 */
	private int userType;

	public LoginRequest(Context context) {
		super(context);
	}

	public LoginRequest setUsername(String username) {
		this.username = username;
		return this;
	}

	public LoginRequest setPassword(String password) {
		this.password = password;
		return this;
	}

	public LoginRequest setAppId(String appId) {
		this.appId = appId;
		return this;
	}

	public LoginRequest setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		return this;
	}

	public LoginRequest setAppKey(String appKey) {
		this.appKey = appKey;
		return this;
	}

	public LoginRequest setAppSecret(String appSecret) {
		this.appSecret = appSecret;
		return this;
	}

	@Override
	protected String getUrlPath() {
		return "/user/auth/login";
	}

	@Override
	protected Map<String, Object> getParams() {
		// Local map shadowing the inherited params field, so only these seven entries are sent;
		// unset strings go out as null.
		Map<String, Object> params = Maps.newHashMap();
		params.put("username", username);
		params.put("password", password);
		params.put("appId", appId);
		params.put("appKey", appKey);
		params.put("appSecret", appSecret);
		params.put("deviceId", deviceId);
		params.put("userType", userType);
		return params;
	}

	/**
	 * Returns BasicRequest, so it must be the last LoginRequest setter in a chain.
	 */
	public BasicRequest setUserType(int userType) {
		this.userType = userType;
		return this;
	}

	/**
	 * Supplies an empty cookie string for this login call.
	 */
	protected String getCookie() {
		return "";
	}

	/**
	 * Always reports that this request needs auth.
	 */
	protected boolean needsAuth() {
		return true;
	}
}
