/*
 * Reads device facts from Android system services: the full display size in pixels and the latest
 * known location. getLastLocation lets no exception escape, while getScreenSize catches failures
 * only in its reflective path.
 */
package com.sf.gather.util;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.sf.gather.log.Logger2;

import java.util.List;

/**
 * 设备信息收集
 */
public class DeviceInfo {



    private static long BYTES_PER_MB = 1024 * 1024;


    /**
     * 获取设备屏幕的实际分辨率
     */
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point localPoint;
        // From API 17 getRealSize gives the full display size; on API 14 to 16 the raw size
        // methods are called by reflection; older versions use getSize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            localPoint = new Point();
            display.getRealSize(localPoint);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            int height = 0;
            int width = 0;
            try {
                width = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                height = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception localException) {
                Logger2.errorWithThrowable("Tag.SfGather", "", localException);
            }
            // If reflection failed or returned zero, falls back to getSize.
            if ((width != 0) && (height != 0)) {
                return new Point(width, height);
            }
            localPoint = new Point();
            display.getSize(localPoint);
        } else {
            localPoint = new Point();
            display.getSize(localPoint);
        }

        return localPoint;
    }

    /**
     * 最后一次获取的位置信息
     */
    public static double[] getLastLocation(Context ctx) {
        try {
            LocationManager localLocationManager = (LocationManager)ctx.getSystemService("location");
            // false asks for all providers, enabled or not; the first provider with a cached fix
            // wins, so this list's order decides the location used.
            List<String> arr = localLocationManager.getProviders(false);
            for(String provider :arr){
                Location localLocation = localLocationManager.getLastKnownLocation(provider);
                if (localLocation != null)
                    return new double[]{localLocation.getLatitude(),localLocation.getLongitude()};
            }
            // {-1, -1} means no location, both when no provider has a fix and when the lookup
            // throws, e.g. without location permission.
            return new double[]{-1, -1};
        } catch (Exception e) {
            Logger2.errorWithThrowable("Tag.SfGather", "", e);
            return new double[]{-1, -1};
        }
    }
}
