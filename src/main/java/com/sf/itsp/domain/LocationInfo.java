package com.sf.itsp.domain;

import com.amap.api.location.AMapLocation;
import com.sf.app.library.json.StringUtils;

/**
 * The device's last location fix: coordinates, speed, fix time and address. A LocationInfo built
 * without a fix has no coordinates and is not available.
 */
public class LocationInfo {

    private static final long FIVE_MINUTES = 5 * 60 * 1000L;

    private double longitude;
    private double latitude;
    private float speed;
    private String province;
    private String city;
    private String address;
    /**
     * Time of the fix in epoch milliseconds, 0 when there is none.
     */
    private long time;

    public LocationInfo() {
    }

    public LocationInfo(AMapLocation location) {
        longitude = location.getLongitude();
        latitude = location.getLatitude();
        speed = location.getSpeed();
        province = location.getProvince();
        city = location.getCity();
        address = location.getAddress();
        time = location.getTime();
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public float getSpeed() {
        return speed;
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

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * True when there are coordinates.
     */
    public boolean isAvailable() {
        return latitude != 0 && longitude != 0;
    }

    /**
     * True when there are coordinates and an address for them.
     */
    public boolean isAvailableAddress() {
        return isAvailable() && StringUtils.isNotBlank(address);
    }

    /**
     * True when there are coordinates from a fix taken less than five minutes ago.
     */
    public boolean isInFiveMinutes() {
        return isAvailable() && Math.abs(System.currentTimeMillis() - time) < FIVE_MINUTES;
    }
}
