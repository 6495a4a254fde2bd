/*
 * Maps each picture kind to a string code, and UnKnown carries the empty string.
 */
package com.sf.itsp.domain;

public enum  PictureType {

    UnKnown(""),
    Abnormal("1"),
    IdFront("2"),
    IdReverse("3");

    public final String type;

    PictureType(String type) {
        this.type = type;
    }
}
