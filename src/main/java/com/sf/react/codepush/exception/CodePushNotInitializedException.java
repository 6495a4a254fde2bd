/*
 * Final unchecked exception with message-only and message-plus-cause constructors, both passing
 * straight to RuntimeException.
 */
package com.sf.react.codepush.exception;

public final class CodePushNotInitializedException extends RuntimeException {
    public CodePushNotInitializedException(String message, Throwable cause) {
        super(message, cause);
    }

    public CodePushNotInitializedException(String message) {
        super(message);
    }
}
