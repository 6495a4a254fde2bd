/*
 * Adapts an Activity to ContextHost: its context is the activity itself, and startIntent launches
 * the intent with that activity's startActivity.
 */
package com.sf.permission.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityHost implements ContextHost {
    private Activity activity;

    public ActivityHost(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void startIntent(Intent intent) {
        activity.startActivity(intent);
    }
}
