/*
 * Creates an empty, uniquely named .jpg file in the app's external directory for a captured
 * picture to be written into.
 */
package com.sf.itsp.util;

import com.sf.app.library.logger.Logger2;
import com.sf.framework.util.DeviceUtil;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class ImageFileFactory {

    /**
     * 获取图片名
     */
    private static String generateImageFileName() {
        // A random UUID makes a name clash with an existing file unlikely.
        return UUID.randomUUID().toString() + ".jpg";
    }

    /**
     * 创建用于存放拍摄picture
     */
    public static File createImageFile() {
        File pictureStorageDir = new File(DeviceUtil.getExternalAppDir());

        if (!pictureStorageDir.exists()) {
            // Creates the directory and any missing parents before the file is made.
            pictureStorageDir.mkdirs();
        }
        File imageFile = new File(pictureStorageDir, generateImageFileName());
        try {
            if (imageFile.exists()) {
                imageFile.delete();
            }
            imageFile.createNewFile();
        } catch (IOException e) {
            Logger2.logException(e);
        }
        return imageFile;
    }
}
