/*
 * A province's name and its list of CityInfo entries, exposed through getters only.
 */
package com.sf.carrier.domain;

import java.util.List;

/**
 * A province with its cities.
 */
public class ProvinceInfo {

    private String name;
    private List<CityInfo> citys;

    public String getName() {
        return name;
    }

    public List<CityInfo> getCitys() {
        return citys;
    }
}
