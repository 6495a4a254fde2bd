/*
 * Read-only code and name pair; with no setters, both stay null unless filled by reflection.
 */
package com.sf.contacts.domain;

import java.io.Serializable;

/**
 * A city with its code.
 */
public class CityResult implements Serializable {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
