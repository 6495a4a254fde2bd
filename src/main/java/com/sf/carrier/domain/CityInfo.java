package com.sf.carrier.domain;

/**
 * A city with its code.
 */
public class CityInfo {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
