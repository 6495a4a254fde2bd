/*
 * Keeps a process-wide list of activities in a static stack, reached through a singleton that the
 * Holder class creates on first use of getInstance. Every method is synchronized on that instance.
 * Activities are registered as they start and later removed or finished, and finishActivityOfClass
 * finishes the first-added registered activity whose class matches.
 */
package com.sf.framework.util;

import android.app.Activity;

import java.util.Stack;

public class ActivityStackManager {

    private final static Stack<Activity> activityStack = new Stack<Activity>();

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return Holder.instance;
    }

    public synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public synchronized void finishActivity(Activity activity) {
        if (null != activity) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    public synchronized void finishActivityOfClass(Class<?> clz) {
        for (int i = 0; i < activityStack.size(); i++) {
            Activity activity = activityStack.get(i);
            // equals means an exact class match, so subclasses are skipped; breaking right after
            // finishing also stops iteration once finishActivity has removed an element.
            if (activity.getClass().equals(clz)) {
                finishActivity(activity);
                break;
            }
        }
    }

    private static final class Holder {
        static ActivityStackManager instance = new ActivityStackManager();
    }
}
