/*
 * Stand-in for React Native's ViewManager: the native view types a package offers to JS.
 */
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
