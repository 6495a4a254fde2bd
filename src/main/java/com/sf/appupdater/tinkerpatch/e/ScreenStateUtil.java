/*
 * Reports through PowerManager whether the screen is on; the kill heartbeat treats screen-off like
 * background.
 */
package com.sf.appupdater.tinkerpatch.e;

import android.content.Context;
import android.os.PowerManager;

public class ScreenStateUtil {
    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }
}
