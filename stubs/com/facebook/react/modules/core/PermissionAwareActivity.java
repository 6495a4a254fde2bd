/*
 * Stand-in for React Native's PermissionAwareActivity: an activity that asks for permissions on
 * React's behalf and reports the result to a PermissionListener.
 */
package com.facebook.react.modules.core;

public interface PermissionAwareActivity {
    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
