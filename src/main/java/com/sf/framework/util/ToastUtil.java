/*
 * Shows toasts through the application context, so they can be raised from any component and hold
 * no reference to an activity.
 */
package com.sf.framework.util;

import android.view.Gravity;
import android.widget.Toast;

import com.sf.framework.TransitApplication;

public class ToastUtil {

    public static void showLongToast(String msg) {
        Toast.makeText(TransitApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
    }

    public static void showLongToastRes(int resId){
        Toast.makeText(TransitApplication.getInstance(), resId, Toast.LENGTH_LONG).show();
    }
    public static void showShortToast(String msg) {
        Toast.makeText(TransitApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showCenterToast(String msg) {
        Toast toast =Toast.makeText(TransitApplication.getInstance(), msg, Toast.LENGTH_SHORT);
        // Centered, shifted 10 pixels down from the middle.
        toast.setGravity(Gravity.CENTER, 0,10);
        toast.show();
    }
}
