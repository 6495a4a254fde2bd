/*
 * Generic callback handed one item of type T.
 */
package com.sf.framework.domain;

public interface ItemCallback<T> {
    void onItem(T item);
}
