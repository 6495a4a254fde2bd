/*
 * Decodes JPEG bytes at a reduced size and rotates bitmaps.
 */
package com.sf.photo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapUtil {
    private static final int DEFAULT_SCALE_SIZE = 800;//上限默认800

    /**
     * Decodes twice: first only the bounds, to size the image, then the pixels. The shorter side
     * picks the sample size once it passes 800, using side/800 rounded. For 3000x4000 that is
     * 3000/800 = 3.75, plus 0.5 gives 4. An image whose shorter side is 800 or less keeps the
     * default sample size.
     */
    public static Bitmap decodeSampledBitmap(byte[] data) {
        int length = data.length;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, length, options);
        //根据设置缩放图片
        if (options.outWidth >= options.outHeight && options.outHeight > DEFAULT_SCALE_SIZE) {
            options.inSampleSize = (int) (options.outHeight / (float) DEFAULT_SCALE_SIZE + 0.5f);
        } else if (options.outWidth < options.outHeight && options.outWidth > DEFAULT_SCALE_SIZE) {
            options.inSampleSize = (int) (options.outWidth / (float) DEFAULT_SCALE_SIZE + 0.5f);
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * 纠正旋转角度
     */
    public static Bitmap rotateBitmap(Bitmap roadBitmap, int rotate) {
        // A zero rotation returns the same Bitmap instance; any other rotation builds a new
        // filtered bitmap and leaves the input as it was.
        if (rotate != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            return Bitmap.createBitmap(roadBitmap, 0, 0, roadBitmap.getWidth(), roadBitmap.getHeight(), matrix, true);
        } else {
            return roadBitmap;
        }
    }
}
