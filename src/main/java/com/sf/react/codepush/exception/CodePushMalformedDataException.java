/*
 * Unchecked exception that builds a fixed message from a cause plus either a file path or a
 * download URL string.
 */
package com.sf.react.codepush.exception;

import java.net.MalformedURLException;

public class CodePushMalformedDataException extends RuntimeException {
    public CodePushMalformedDataException(String path, Throwable cause) {
        super("Unable to parse contents of " + path + ", the file may be corrupted.", cause);
    }

    /**
     * The compiler picks this overload only when the cause's static type is MalformedURLException;
     * any other Throwable selects the path constructor.
     */
    public CodePushMalformedDataException(String downloadUrlString, MalformedURLException cause) {
        super("The package has an invalid downloadUrl: " + downloadUrlString, cause);
    }
}
