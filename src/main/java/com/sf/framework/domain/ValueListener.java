/*
 * Generic listener notified with one value of type T.
 */
package com.sf.framework.domain;

public interface ValueListener<T> {
    void onValue(T value);
}
