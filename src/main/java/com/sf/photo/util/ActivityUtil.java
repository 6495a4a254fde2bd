/*
 * Static checks for whether a Fragment's Activity or a Context can still be used for UI work;
 * null, destroyed or finishing activities count as unavailable.
 */
package com.sf.photo.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;

public class ActivityUtil {
    public static boolean isFragmentUnavailable(Fragment fragment) {
        if (fragment == null) {
            return true;
        }
        return isActivityUnavailable(fragment.getActivity());
    }

    /**
     * Any Context that is not an Activity, such as an application context, is reported
     * unavailable.
     */
    public static boolean isContextUnavailable(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return isActivityUnavailable(activity);
        }
        return true;
    }

    private static boolean isActivityUnavailable(Activity activity) {
        if (activity == null) {
            return true;
        }
        // isDestroyed exists only from API 17, so on older devices only isFinishing decides.
        boolean fail = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
        return fail || activity.isFinishing();
    }
}
