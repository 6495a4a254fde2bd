package com.sf.library.common.context;

import android.app.Activity;
import android.content.Context;

import com.sf.appupdater.tinkerpatch.app.HotFixApplication;

/**
 * Base of the application class: holds the application for static access and declares the
 * activity registry that the application keeps.
 */
public abstract class GlobalContext extends HotFixApplication {
    private static GlobalContext context;

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public abstract void trackActivity(Activity activity);

    public abstract void untrackActivity(Activity activity);

    public abstract void registerFinishable(Activity activity);

    public abstract void finishRegistered();

    public abstract void clearRegistered();

    public abstract void registerNamedActivity(Activity activity, String name);

    public abstract void finishNamedActivities();
}
