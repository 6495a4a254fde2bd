/*
 * A checked exception whose four constructors only forward message and cause to Exception, so
 * callers must catch or declare it.
 */
package com.sf.appupdater.exception;

public class CryptoException extends Exception {
    public CryptoException() {
        super();
    }

    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }

    public CryptoException(Throwable cause) {
        super(cause);
    }
}
