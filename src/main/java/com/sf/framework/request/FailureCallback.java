package com.sf.framework.request;

public interface FailureCallback {
	void onCallback(String url, String err);
}
