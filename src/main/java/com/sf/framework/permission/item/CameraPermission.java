/*
 * Permission item for the system camera permission, requested with code 2.
 */
package com.sf.framework.permission.item;

import android.Manifest;

import com.sf.framework.permission.PermissionItem;

public class CameraPermission extends PermissionItem {
    public static final String CAMERA = Manifest.permission.CAMERA;
    public static final int CAMERA_CODE = 2;

    public CameraPermission() {
        super(CAMERA, CAMERA_CODE);
    }
}
