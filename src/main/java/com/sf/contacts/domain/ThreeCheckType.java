/*
 * Lists check kinds, each carrying the string code held in its public type field.
 */
package com.sf.contacts.domain;

import java.io.Serializable;

/**
 * 点检类型
 * 包含多种点检操作
 */
public enum  ThreeCheckType implements Serializable {
    DAILY("0101"), WEEKLY("0102"), ON_OR_END("02"),NONE("");
    public final String type;

    ThreeCheckType(String type) {
        this.type = type;
    }
}
