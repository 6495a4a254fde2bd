package com.sf.log.filelog.util;

import android.os.Environment;

/**
 * Tells whether the file log may write to external storage.
 */
public final class StorageChecker {

    private StorageChecker() {
    }

    public static boolean hasNoWritePermission() {
        return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.getExternalStorageDirectory().canWrite();
    }
}
