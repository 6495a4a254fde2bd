/*
 * Permission item for fine location access, requested with code 1; it is used for denials in the
 * location group.
 */
package com.sf.framework.permission.item;

import android.Manifest;

import com.sf.framework.permission.PermissionItem;

public class FineLocationPermission extends PermissionItem {
    public static final String ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    public static final int FINE_LOCATION_CODE = 1;

    public FineLocationPermission() {
        super(ACCESS_FINE_LOCATION, FINE_LOCATION_CODE);
    }
}
