package com.sf.carrier.views.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import com.sf.framework.util.BitmapUtil;

import java.io.File;

/**
 * Paths of the admittance photos and the sizes the carrier screens lay out with.
 */
public class ImagePathUtils {

    /**
     * A photo is either a file taken on this phone or an image id kept by the image server: a
     * local file or a full URL stays as it is, an id becomes its server URL.
     */
    public static String getFullPath(Context context, String path) {
        if (path == null || path.startsWith("http") || new File(path).exists()) {
            return path;
        }
        return BitmapUtil.buildImageUrl(context, path);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static int dipToPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
