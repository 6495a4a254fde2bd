/*
 * Renders text as a ZXing Code 128 barcode bitmap. The size is requested from the application's
 * screen metrics: 80% of the screen width and 100 density-independent pixels high.
 */
package com.sf.framework.util;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.sf.framework.TransitApplication;

public class Code128Utils {

    public static Bitmap createCode128Bitmap(String contents) throws WriterException {
        DisplayMetrics displayMetrics = TransitApplication.getInstance().getResources().getDisplayMetrics();
        int width = (int) (displayMetrics.widthPixels * 0.8);
        // For example, a density of 2.0 gives a height of 200 pixels.
        int height = (int) (displayMetrics.density * 100);
        MultiFormatWriter format = new MultiFormatWriter();
        BitMatrix bitMatrix = format.encode(contents, BarcodeFormat.CODE_128, width, height);
        // The matrix can come back larger than requested when the content needs more modules, so
        // the real size is read back before the pixel array is allocated.
        width = bitMatrix.getWidth();
        height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                if (bitMatrix.get(x, y)) {
                    // Dark modules become opaque black. All other pixels stay 0, which is fully
                    // transparent in ARGB_8888.
                    pixels[offset + x] = 0xff000000;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
