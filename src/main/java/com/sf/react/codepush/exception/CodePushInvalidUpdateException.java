/*
 * Unchecked exception that carries only a caller-supplied message describing a rejected update.
 */
package com.sf.react.codepush.exception;

public class CodePushInvalidUpdateException extends RuntimeException {
    public CodePushInvalidUpdateException(String message) {
        super(message);
    }
}
