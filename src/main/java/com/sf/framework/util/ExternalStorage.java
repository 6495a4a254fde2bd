/*
 * Provides one shared instance that reports whether external storage is mounted and where its root
 * directory is, both read from Environment on each call.
 */
package com.sf.framework.util;

import android.os.Environment;

import java.io.File;

/**
 * desc:		外部存储
 * return:   singleton
 */

public class ExternalStorage {

    private final static ExternalStorage instance = new ExternalStorage();
    private String externalPath = null;


    public static ExternalStorage getInstance() {
        return instance;
    }

    /**
     * desc: 判断是否有外部存储介质
     */
    public boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Only the read-write mounted state counts; a read-only mount returns false.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * desc: 获取外部存储根路径
     */
    public File getExternalStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

}
