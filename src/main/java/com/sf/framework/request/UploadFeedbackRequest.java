/*
 * Uploads one feedback entry: setFeedback stores all eight fields at once, and getParams copies
 * them into a map, renaming anonymous to isAnonymity and sending uploadTime as epoch milliseconds.
 */
package com.sf.framework.request;

import android.content.Context;

import com.google.common.collect.Maps;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UploadFeedbackRequest extends ServiceUrlRequest {
	private String content;
	private String mobile;
	private String userName;
	private Date uploadTime;
	private Integer type;
	private Boolean anonymous;
	private Integer role;
	private Integer level;

	public UploadFeedbackRequest(Context context) {
		super(context);
	}

	/**
	 * Must run before sending; uploadTime must be non-null because getParams calls getTime on it,
	 * while the other values may be null and are put as they are.
	 */
	public UploadFeedbackRequest setFeedback(String content, String mobile, String userName,
			Date uploadTime, Integer type, Boolean anonymous, Integer role, Integer level) {

		this.content = content;
		this.mobile = mobile;
		this.userName = userName;
		this.uploadTime = uploadTime;
		this.type = type;
		this.anonymous = anonymous;
		this.role = role;
		this.level = level;
		return this;
	}

	@Override
	protected String getUrlPath() {
		return "/resource/feedbackInformation/upload";
	}

	@Override
	protected Map<String, Object> getParams() {
		HashMap<String, Object> params = Maps.newHashMap();

		params.put("content", content);
		params.put("mobile", mobile);
		params.put("userName", userName);
		params.put("uploadTime", uploadTime.getTime());
		params.put("type", type);
		params.put("isAnonymity", anonymous);
		params.put("role", role);
		params.put("level", level);
		return params;
	}

}
