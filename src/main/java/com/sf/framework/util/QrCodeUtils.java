package com.sf.framework.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sf.app.library.logger.Logger2;

import java.util.Hashtable;

/**
 * Util class to deal with Qr code
 *
 */
public class QrCodeUtils {

    /**
     * Create a qr code return null if any error occur
     *
     * @param content the content of the qr code
     * @param width   width of the bitmap
     * @param height  height of the bitmap
     * @return the Bitmap with the qr code drawn
     */
    public static Bitmap createQrCode(String content, int width, int height) {
        Bitmap bitmap = null;
        try {
            if (content == null || "".equals(content) || content.length() < 1) {
                return null;
            }

            // Create the Hashtable to record the encoding type
            Hashtable hints = new Hashtable();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        //black
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        //white
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            Logger2.log(e);
        }
        return bitmap;
    }
}
