/*
 * Returns a new .jpg file named by the current time in milliseconds. The file is placed in the
 * app's external pictures directory, or in internal storage when that directory is null. The
 * directory is created first if needed.
 */
package com.sf.photo.view;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the photo screens put the pictures they write.
 */
public class CameraStorage {
    public static File getStorageFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
