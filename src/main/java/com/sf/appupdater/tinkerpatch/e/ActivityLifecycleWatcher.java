/*
 * Registers one set of activity lifecycle callbacks on the Application and turns them into four
 * listener events: creation, resume, and foreground and background switches tracked by one flag.
 * The flag starts true, so the first resume after construction is not reported as a switch to the
 * foreground. Background fires on the first stop seen while the flag is true, and foreground fires
 * on the next resume after that.
 */
package com.sf.appupdater.tinkerpatch.e;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 切入application, 监听activity的生命周期。
 */
public class ActivityLifecycleWatcher {
    private boolean foreground;
    private Application application;
    private LifecycleListener listener;

    public ActivityLifecycleWatcher(Application application, LifecycleListener listener) {
        this.application = application;
        this.listener = listener;
        // callbacks is already non-null here because Java runs field initializers before the
        // constructor body.
        application.registerActivityLifecycleCallbacks(callbacks);
        foreground = true;
    }

    Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            listener.onActivityCreated(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (!foreground) {
                foreground = true;
                listener.onForeground(activity);
            }
            // Resume is forwarded on every call and after any foreground event, so a listener sees
            // the foreground switch before the resume that caused it.
            listener.onActivityResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (foreground) {
                listener.onBackground(activity);
                foreground = false;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    public interface LifecycleListener {
        void onActivityCreated(Activity activity);

        void onForeground(Activity activity);
        void onBackground(Activity activity);

        void onActivityResumed(Activity activity);
    }
}
