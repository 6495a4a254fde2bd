/*
 * An immutable width:height pair of ints, created only through the static of method. It defines no
 * equality.
 */
package com.sf.photo.view;

/**
 * A width:height ratio.
 */
public class AspectRatio {
    private final int x;
    private final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio of(int x, int y) {
        return new AspectRatio(x, y);
    }
}
