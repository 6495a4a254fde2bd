/*
 * Immutable pair of a class and a string tag, exposed as public final fields.
 */
package com.sf.framework.domain;

public class Route{

    public final Class clazz;
    public final String tag;

    public Route(Class clazz, String tag) {
        this.clazz = clazz;
        this.tag = tag;
    }

}
