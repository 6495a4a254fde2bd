/*
 * Enumerates the error kinds that an EngineException carries, from cancellation to an unknown
 * response.
 */
package com.sf.network.http.engine;

public enum EngineError {
    ERROR_CANCEL,
    ERROR_CONNECT,
    ERROR_DOWNLOAD,
    ERROR_UPLOAD,
    ERROR_MALFORMEDURL,
    ERROR_RESPONSE,
    ERROR_SERVER,
    ERROR_UNKNOWN,
    ERROR_UNKNOWN_RESPONSE
}
