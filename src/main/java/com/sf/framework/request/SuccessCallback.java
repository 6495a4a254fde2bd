/*
 * Callback receiving the ApiResponse of a successful request.
 */
package com.sf.framework.request;

import com.network.http.ApiResponse;

public interface SuccessCallback {
	void onSuccess(ApiResponse response);
}
