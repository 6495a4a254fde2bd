/*
 * Unchecked catch-all exception offering message-only and message-plus-cause constructors, both
 * passing straight to RuntimeException.
 */
package com.sf.react.codepush.exception;

public class CodePushUnknownException extends RuntimeException {
    public CodePushUnknownException(String message, Throwable cause) {
        super(message, cause);
    }

    public CodePushUnknownException(String message) {
        super(message);
    }

}
