/*
 * Groups two nested enums: the HTTP request methods GET and POST, and three connection states.
 */
package com.sf.network.http.engine;

public class HttpNet {
    public enum HttpMethod {
        METHOD_GET,
        METHOD_POST
    }

    public enum NetState {
        STATE_CONNECTING,
        STATE_CONNECTED,
        STATE_DISCONNECT
    }
}
