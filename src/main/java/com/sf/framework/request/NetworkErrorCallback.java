/*
 * Callback receiving the request url and error text on a network error.
 */
package com.sf.framework.request;

public interface NetworkErrorCallback {
	void onNetworkError(String url, String err);
}
