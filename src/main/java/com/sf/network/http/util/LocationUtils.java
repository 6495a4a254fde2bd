/*
 * Returns the last cached position from the GPS provider if it is enabled, otherwise from the
 * network provider, or null when neither is enabled or any call fails.
 */
package com.sf.network.http.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

/**
 * 描述： 位置辅助类
 */
public class LocationUtils {

    private static LocationManager locationManager = null;

    public static Location getLastLocation(Context context) {
        try {
            // The manager is fetched once from the first context given and reused by later calls.
            if (locationManager == null) {
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            }
            List<String> providers = locationManager.getProviders(true);//只返回已启用的提供者
            if (providers != null) {
                if (providers.contains(LocationManager.GPS_PROVIDER)) {//有个gps
                    return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {//检查是否有网络定位
                    return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
        } catch (Exception e) {
            // This also catches the SecurityException thrown when location permission is missing,
            // so that case returns null.
            e.printStackTrace();
        }
        return null;
    }
}
