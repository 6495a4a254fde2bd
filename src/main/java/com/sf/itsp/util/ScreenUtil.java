/*
 * Reads the default display's metrics through the application context's WindowManager, and gives
 * the screen width in pixels.
 */
package com.sf.itsp.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 屏幕Util
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.widthPixels;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // Each call fills a new DisplayMetrics object, so a caller may change the result without
        // affecting other callers.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();

        display.getMetrics(dm);
        return dm;
    }


}
