/*
 * Callback receiving the request url and error text on failure.
 */
package com.sf.framework.request;

public interface FailureCallback {
	void onFailure(String url, String err);
}
