/*
 * Stand-in for the AMap location SDK's AMapLocation: a location fix (android.location.Location
 * with provider, coordinates, speed and time) plus the reverse-geocoded province, city and
 * address. Holds only the members that the app reads.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private String province;
    private String city;
    private String address;

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
