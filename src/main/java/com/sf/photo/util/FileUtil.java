/*
 * Checks whether a path exists; any exception thrown, such as for a null path, is logged and gives
 * false.
 */
package com.sf.photo.util;

import android.util.Log;

import java.io.File;

public class FileUtil {
    public static boolean fileExists(String filePath) {
        try {
            return new File(filePath).exists();
        } catch (Exception e) {
            Log.e("FileUtil", e.toString());
        }
        return false;
    }
}
