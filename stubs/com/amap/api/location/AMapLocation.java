/*
 * Stand-in for the AMap location SDK's AMapLocation: a location fix (android.location.Location
 * with provider, coordinates, speed and time) plus the reverse-geocoded province, city and
 * address, the error code (0 when the fix is good) with its text, and the kind of fix.
 * Holds only the members that the app reads; AMapLocationClient fills them in.
 */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {

    /** Kind of fix: from satellites, or from the network (wifi/cell). */
    static final int LOCATION_TYPE_GPS = 1;
    static final int LOCATION_TYPE_NETWORK = 5;

    String province;
    String city;
    String address;
    int errorCode;
    String errorInfo = "success";
    int locationType;

    /** A fix from the platform's location manager. */
    AMapLocation(Location fix) {
        super(fix);
        locationType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? LOCATION_TYPE_GPS : LOCATION_TYPE_NETWORK;
    }

    /** A failed attempt: no coordinates, only the reason. */
    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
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
