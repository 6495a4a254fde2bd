/*
 * Marker interface for request callbacks; its nested EmptyResultListener gives no-op onLoaded,
 * onFailed, onStart and onFinish for subclasses to override.
 */
package com.sf.carrier.vehicle;

import com.network.http.ApiResponse;

/**
 * Abstract result listener for specify request.
 */
public interface ResultListener {
    class EmptyResultListener implements ResultListener {
        public void onLoaded(ApiResponse result) {
        }

        public void onFailed(String errorCode, String errorMsg) {
        }

        public void onStart() {
        }

        public void onFinish() {
        }
    }
}
