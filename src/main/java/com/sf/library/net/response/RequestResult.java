package com.sf.library.net.response;

/**
 * Result of a library request: the success flag, a message and the payload text.
 */
public class RequestResult {
    public final boolean success;
    public final String message;
    public final String data;

    public RequestResult(boolean success, String message, String data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }
}
