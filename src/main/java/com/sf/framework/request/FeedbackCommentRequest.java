/*
 * Posts a score for one feedback entry: setComment stores the score and entry id, then getParams
 * logs both and builds a map that also carries the logged-in account id.
 */
package com.sf.framework.request;

import android.content.Context;

import com.google.common.collect.Maps;
import com.sf.app.library.logger.Logger2;
import com.sf.framework.TransitApplication;
import com.sf.itsp.util.AppPreferences;

import java.util.HashMap;
import java.util.Map;

public class FeedbackCommentRequest extends ServiceUrlRequest {
	private int score;
	private Long id;

	public FeedbackCommentRequest(Context context) {
		super(context);
	}

	/**
	 * Must run before the request is sent; otherwise score stays 0 and id stays null.
	 */
	public FeedbackCommentRequest setComment(int score, Long id) {
		this.score = score;
		this.id = id;
		return this;
	}

	@Override
	protected String getUrlPath() {
		return "/resource/feedbackInformation/comment";
	}

	@Override
	protected Map<String, Object> getParams() {
		Logger2.log("BasicRequestHelper", "evaluatedScore = " + score + "\nid = " + id);
		HashMap<String, Object> params = Maps.newHashMap();

		params.put("id", id);
		params.put("evaluatedScore", score);
		params.put("username", AppPreferences.getLoginAccountId(TransitApplication.getInstance()));
		return params;
	}

}
