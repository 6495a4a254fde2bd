package com.network.http;

/**
 * Result handed to SuccessCallback: BasicRequest builds it from the server's envelope, with the
 * "obj" text (or the raw body) as body.
 */
public class ApiResponse {
    public boolean success;
    public String message;
    public String body;

    public ApiResponse(boolean success, String message, String body) {
        this.success = success;
        this.message = message;
        this.body = body;
    }
}
