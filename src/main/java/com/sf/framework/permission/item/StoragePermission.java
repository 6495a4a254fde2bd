/*
 * Permission item whose READ_WRITE_EXTERNAL_STORAGE constant holds the write external storage
 * permission, requested with code 0.
 */
package com.sf.framework.permission.item;

import android.Manifest;

import com.sf.framework.permission.PermissionItem;

public class StoragePermission extends PermissionItem {
    public static final String READ_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final int EXTERNAL_STORAGE_CODE = 0;

    public StoragePermission() {
        super(READ_WRITE_EXTERNAL_STORAGE, EXTERNAL_STORAGE_CODE);
    }
}
