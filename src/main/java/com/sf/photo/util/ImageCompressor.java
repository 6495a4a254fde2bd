/*
 * Shrinks photos to JPEG data of at most about 100 KB. For in-memory camera bytes it decodes a
 * downsampled bitmap and rotates it, and for files on disk it downsamples by the same 800-pixel
 * rule. Both paths then lower JPEG quality in steps of 10 until the output fits. getCompressedFile
 * writes the result to a new file from CameraStorage and falls back to the original file when no
 * compression happens or the write fails. compressAsync runs that on a new thread and reports the
 * chosen file on the UI thread.
 */
package com.sf.photo.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.sf.photo.view.CameraStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {
    public static byte[] compressBytes(byte[] data, int rotation) {
        Bitmap roadBitmap = BitmapUtil.decodeSampledBitmap(data);
        roadBitmap = BitmapUtil.rotateBitmap(roadBitmap, rotation);
        // landscape pictures are turned upright
        int wdith = roadBitmap.getWidth();
        int height = roadBitmap.getHeight();
        // Any picture wider than tall is turned by 90 degrees so the output is always portrait.
        // For example, a 4000x3000 capture samples down to about 1000x750 and becomes 750x1000.
        if (wdith > height) {
            roadBitmap = BitmapUtil.rotateBitmap(roadBitmap, 90);
        }
        return compressToStream(roadBitmap).toByteArray();
    }

    /**
     * Tries quality 90, 80 and so on down to 0, stopping at the first result of 100 KB or less. At
     * quality 0 the loop ends even if the data is still larger.
     */
    public static ByteArrayOutputStream compressToStream(Bitmap roadBitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        roadBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        int quality = 90;
        while (baos.toByteArray().length > 100 * 1024 && quality > 0) {
            quality -= 10;
            baos.reset();
            roadBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return baos;
    }

    /**
     * Files of 100 KB or less, or paths that are not regular files, are not touched and give
     * false; otherwise the result is whether the write succeeded.
     */
    public static boolean compressFile(String picPath, String cameraPic) {
        boolean isSuccess = false;
        File file = new File(picPath);
        if (file.isFile() && file.length() > 100 * 1024) {
            ByteArrayOutputStream baos = compressToStream(decodeScaled(picPath));
            isSuccess = writeStream(baos, cameraPic);
        }
        return isSuccess;
    }

    public static File getCompressedFile(Context context, String picPath) {
        File originalFile = new File(picPath);
        File compressedFile = CameraStorage.getStorageFile(context);
        // A new storage file is requested even when the original is small enough; the original is
        // returned whenever compression is skipped or fails.
        if (originalFile.length() > 100 * 1024 && compressFile(picPath, compressedFile.getAbsolutePath())) {
            return compressedFile;
        }
        return originalFile;
    }

    /**
     * Uses a plain new thread per call; the callback always runs on the activity's UI thread with
     * either the compressed file or the original.
     */
    public static void compressAsync(final Activity activity, final String path, final CompressCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File compressedFile = getCompressedFile(activity, path);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCompressed(compressedFile);
                    }
                });
            }
        }).start();
    }

    private static boolean writeStream(ByteArrayOutputStream baos, String dstImagePath) {
        boolean isSuccess = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dstImagePath);
            fos.write(baos.toByteArray());
            fos.close();
            // Set only after the whole buffer was written and closed; any IOException leaves the
            // result false.
            isSuccess = true;
        } catch (IOException e) {
            Log.e("PictureCompressUtil", e.toString());
        } finally {
            try {
                if (null != fos) {
                    fos.close();
                }
            } catch (IOException e) {
                Log.e("PictureCompressUtil", e.toString());
            }
        }
        return isSuccess;
    }

    private static Bitmap decodeScaled(String srcImagePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcImagePath, options);
        // Only sets inSampleSize when the shorter side exceeds 800, using the same rounding as
        // BitmapUtil.decodeSampledBitmap.
        computeSampleSize(options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(srcImagePath, options);
    }

    private static void computeSampleSize(BitmapFactory.Options options) {
        if (options.outWidth >= options.outHeight && options.outHeight > DEFAULT_SCALE_SIZE) {
            options.inSampleSize = (int) (options.outHeight / (float) DEFAULT_SCALE_SIZE + 0.5f);
        } else if (options.outWidth < options.outHeight && options.outWidth > DEFAULT_SCALE_SIZE) {
            options.inSampleSize = (int) (options.outWidth / (float) DEFAULT_SCALE_SIZE + 0.5f);
        }
    }

    /**
     * Same 800-pixel limit as BitmapUtil, kept separately, so file and byte compression scale
     * alike only while the two values match.
     */
    private static final int DEFAULT_SCALE_SIZE = 800;//上限默认800

    public interface CompressCallback {
        void onCompressed(File compressedFile);
    }
}
