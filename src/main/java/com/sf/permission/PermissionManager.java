/*
 * Wraps an Activity in an ActivityHost and returns a new PermissionBuilderImpl that uses it.
 */
package com.sf.permission;

import android.app.Activity;

import com.sf.permission.host.ActivityHost;

public class PermissionManager {

    public static PermissionBuilder create(Activity activity) {
        return new PermissionBuilderImpl(new ActivityHost(activity));
    }
}
