package com.sf.framework.request;

import com.net.api.ApiResponse;

public interface SuccessCallback {
	void onExchangeCheck(ApiResponse response);
}
