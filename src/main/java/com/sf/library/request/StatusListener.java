/*
 * Receives an HTTP or server error code with the message to show.
 */
package com.sf.library.request;

/**
 * http状态码回调
 */
public interface StatusListener {
        public void onStatus(String status, String message);
}
