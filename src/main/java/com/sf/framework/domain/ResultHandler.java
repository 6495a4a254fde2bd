/*
 * Generic handler given one result of type T.
 */
package com.sf.framework.domain;

public interface ResultHandler<T> {
    void handle(T t);
}
