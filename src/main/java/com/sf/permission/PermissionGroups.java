/*
 * Constant arrays of manifest permission names for the location, storage, phone and camera groups.
 * A whole group can be passed at once to a permission request.
 */
package com.sf.permission;

import android.Manifest;

/**
 * The runtime permissions of each group that the app asks for.
 */
public final class PermissionGroups {
    public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PHONE = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};
    public static final String[] CAMERA = {Manifest.permission.CAMERA};

    private PermissionGroups() {
    }
}
