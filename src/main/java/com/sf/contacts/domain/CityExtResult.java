/*
 * Groups a named province with its cities; hasChildren is false when the list is null or empty, so
 * call it before getCityList to avoid null.
 */
package com.sf.contacts.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A province with its cities.
 */
public class CityExtResult implements Serializable {

    private String name;
    private List<CityResult> cityList;

    public String getName() {
        return name;
    }

    public List<CityResult> getCityList() {
        return cityList;
    }

    public boolean hasChildren() {
        return cityList != null && !cityList.isEmpty();
    }
}
