/*
 * Stand-in for React Native's LifecycleState: where the hosting activity of a ReactInstanceManager is.
 */
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED
}
