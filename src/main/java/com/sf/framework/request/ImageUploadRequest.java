package com.sf.framework.request;

import android.content.Context;
import android.util.Log;

import com.sf.framework.util.AppUtil;

public abstract class ImageUploadRequest extends BasicRequest {
	public ImageUploadRequest(Context context) {
		super(context);
	}
	/**
	 * Image server base plus getUrlPath, read from context on every call and logged.
	 */
	@Override
	protected String getUrl() {
		String url = AppUtil.getImageServer(context) + getUrlPath();
		Log.d(this.getClass().getName(), "图片上传地址 : " + url);
		return url;

	}
}
