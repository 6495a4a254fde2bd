/*
 * Stand-in for React Native's Promise, handed to a @ReactMethod to answer JS: it holds what it was
 * resolved with or rejected with; the first answer counts.
 */
package com.facebook.react.bridge;

public class Promise {

    private boolean settled;
    private Object value;
    private Throwable error;

    public void resolve(Object value) {
        if (!settled) {
            settled = true;
            this.value = value;
        }
    }

    public void reject(Throwable error) {
        if (!settled) {
            settled = true;
            this.error = error;
        }
    }

    public Object getValue() {
        return value;
    }

    public Throwable getError() {
        return error;
    }
}
