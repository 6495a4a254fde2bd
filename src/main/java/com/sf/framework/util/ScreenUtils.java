/*
 * Screen helpers: the default display's width in pixels, a dp-to-pixel conversion by display
 * density, and a brief screen wake through a wake lock taken from the application context.
 */
package com.sf.framework.util;

import android.content.Context;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.sf.framework.TransitApplication;

public class ScreenUtils {

  public static int getScreenWidth(Context ctx) {
    WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics dm = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(dm);
    return dm.widthPixels;
  }

  public static int dpToPx(Context context, float dps) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncation rounds positive values to the nearest pixel: 3 dp at density
    // 1.5 is 4.5, plus 0.5 gives 5.
    return (int) (dps * scale + 0.5f);
  }

  /**
   * desc: 唤醒屏幕
   */
  public static void wakeScreen() {
    // acquire a WakeLock
    PowerManager powerMan = (PowerManager) TransitApplication.getInstance()
        .getSystemService(Context.POWER_SERVICE);
    PowerManager.WakeLock wl = powerMan.newWakeLock(
        PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
        PowerManager.ACQUIRE_CAUSES_WAKEUP, "tag");
    // ACQUIRE_CAUSES_WAKEUP makes acquire turn the screen on; the lock is released at once, so the
    // usual screen timeout applies afterwards.
    wl.acquire();
    wl.release();
  }
}
