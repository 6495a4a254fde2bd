/*
 * Stand-in for React Native's ReactInstanceManager. The JS runtime can't run on the JVM, so this
 * manager loads no bundle: it keeps where the bundle would come from and the packages, owns the
 * instance's ReactApplicationContext, and follows the hosting activity's lifecycle (current
 * activity, back handler). With no JS to take a back press, the press goes back to the host.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {

    private final String sourceUrl;
    private final List<ReactPackage> packages;
    private final ReactApplicationContext reactContext;
    private LifecycleState lifecycleState;
    private DefaultHardwareBackBtnHandler backBtnHandler;

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    ReactInstanceManager(Application application, String sourceUrl, LifecycleState initialLifecycleState,
                         List<ReactPackage> packages) {
        this.sourceUrl = sourceUrl;
        this.lifecycleState = initialLifecycleState;
        this.packages = new ArrayList<>(packages);
        this.reactContext = new ReactApplicationContext(application);
    }

    /** The bundle's file path, or "assets://" and the asset name. */
    public String getSourceUrl() {
        return sourceUrl;
    }

    public List<ReactPackage> getPackages() {
        return packages;
    }

    /** The context the packages' native modules are built with. */
    public ReactApplicationContext getCurrentReactContext() {
        return reactContext;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        backBtnHandler = defaultBackButtonImpl;
        reactContext.onHostResume(activity);
        lifecycleState = LifecycleState.RESUMED;
    }

    public void onHostPause(Activity activity) {
        lifecycleState = LifecycleState.BEFORE_RESUME;
    }

    public void onHostDestroy(Activity activity) {
        if (reactContext.getCurrentActivity() == activity) {
            reactContext.onHostDestroy();
            backBtnHandler = null;
            lifecycleState = LifecycleState.BEFORE_CREATE;
        }
    }

    /** No JS handles the press here, so the host's own back handling runs. */
    public void onBackPressed() {
        if (backBtnHandler != null) {
            backBtnHandler.invokeDefaultOnBackPressed();
        }
    }

    /** Results go to native modules' activity listeners; no module registers one without the JS runtime. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** Intents go to native modules' activity listeners; no module registers one without the JS runtime. */
    public void onNewIntent(Intent intent) {
    }
}
