package com.sf.framework.request;

public interface NetworkErrorCallback {
	void onResult(String url, String err);
}
