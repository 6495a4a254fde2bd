/*
 * Single-method callback that hands a result to its receiver as an untyped Object.
 */
package com.sf.callback;

public interface ResultCallback {

    void accept(final Object object);
}
