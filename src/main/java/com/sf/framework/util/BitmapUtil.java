/*
 * Loads, rotates and saves photos, and builds image download URLs. loadRotatedBitmap decodes a
 * file and passes it to rotateBitmap. saveBitmap compresses through ImageCompressor and writes the
 * bytes to a path. buildImageUrl joins the configured image server, the image id and the stored
 * session token.
 */
package com.sf.framework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.sf.app.library.logger.Logger2;
import com.sf.itsp.util.AppPreferences;
import com.sf.photo.util.ImageCompressor;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    private static final String cachePath = DeviceUtil.getExternalAppDir();

    public static Bitmap rotateBitmap(Bitmap origin, int orientation) {

        // An orientation of 0 returns the same instance, so callers get no copy in that case and
        // share the bitmap with origin.
        if (orientation == 0) {
            return origin;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        // Any other angle produces a new filtered bitmap with swapped bounds where needed;
        // rotating a 400x300 image by 90 gives 300x400.
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }

    public static Bitmap loadRotatedBitmap(String path, int orientation) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // A missing or undecodable file gives null and rotation is skipped.
        return bitmap == null ? null : rotateBitmap(bitmap, orientation);
    }

    public static String buildImageUrl(Context context, String imageId) {
        String imgServer = AppUtil.getImageServer(context);
        // For image id 42 the result is the server followed by /img/42?token= and the saved token;
        // nothing is URL-encoded, so id and token are inserted as given.
        return imgServer + "/img/" + imageId + "?token=" + AppPreferences.getToken(context);
    }

    /**
     * Write errors are only logged, so callers cannot tell whether path was written. An existing
     * file at path is overwritten; a null bitmap (an undecodable photo) leaves it as it is.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream compressedStream = ImageCompressor.compressToStream(bitmap);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            fos.write(compressedStream.toByteArray());
            fos.flush();
        } catch (Exception e) {
            Logger2.log("Cannot write to " + path, new Object[]{e});
        } finally {
            // fos stays null when the constructor threw, so close is attempted only for a stream
            // that was actually opened.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger2.log("ImageUtil", e);
                }
            }
        }
    }


}
