/*
 * Stand-in for React Native's ReactContextBaseJavaModule: base of native modules built over a
 * ReactApplicationContext.
 */
package com.facebook.react.bridge;

public abstract class ReactContextBaseJavaModule implements NativeModule {

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    }
}
