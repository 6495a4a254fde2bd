/*
 * Generic server reply wrapper: a success flag plus a typed payload.
 */
package com.sf.appupdater.model;

public class ApiResponse<T> {
    public boolean success;

    public T data;
}
