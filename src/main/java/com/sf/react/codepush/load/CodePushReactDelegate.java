/*
 * Forwards an activity's lifecycle, key, back, intent, result and permission events to a React
 * Native instance manager, taken from the application and keyed by the activity's class name.
 * onCreate must run first: it passes the activity, that name, the bundle name and the extras to
 * CodePushLaunchHelper, moves the root view registered under the name into the activity, and
 * fetches the manager that every later method uses. onDestroy drops the registry entry again. A
 * permission listener is kept until it accepts a result.
 */
package com.sf.react.codepush.load;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionListener;

/**
 * Hosts the RN root view of an activity: the activity's class name names the instance manager and
 * the root view, the bundle name is the JS module started in it, the intent's extras its properties.
 */
public class CodePushReactDelegate {

    private final Activity activity;
    private final String bundleName;
    private ReactInstanceManager reactInstanceManager;
    private PermissionListener permissionListener;

    public CodePushReactDelegate(Activity activity, String bundleName) {
        this.activity = activity;
        this.bundleName = bundleName;
    }

    public void onCreate(Bundle savedInstanceState) {
        String name = activity.getClass().getName();
        Bundle launchOptions = activity.getIntent().getExtras();
        CodePushLaunchHelper.launchActivity(activity, name, bundleName, launchOptions);

        // 已启动的 root view 复用: 从上一个界面移除, 换成本次的参数
        ReactRootView rootView = ReactRootViewRegistry.getRootView(name);
        ReactRootViewRegistry.removeRootView(name);
        rootView.setAppProperties(launchOptions);
        activity.setContentView(rootView);

        // The application must implement ReactInstanceManagerProvider, or this cast throws
        // ClassCastException. The stored manager is used by every later method, so those methods
        // throw NullPointerException if onCreate has not run.
        reactInstanceManager = ((ReactInstanceManagerProvider) activity.getApplication())
                .getReactInstanceManagerHolder().getInstanceManager(name, null);
    }

    public void onPause() {
        reactInstanceManager.onHostPause(activity);
    }

    public void onResume() {
        // The activity must implement DefaultHardwareBackBtnHandler, or this cast fails.
        reactInstanceManager.onHostResume(activity, (DefaultHardwareBackBtnHandler) activity);
    }

    public void onDestroy() {
        ReactRootViewRegistry.removeRootView(activity.getClass().getName());
        reactInstanceManager.onHostDestroy(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        reactInstanceManager.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 未开启开发者模式, 没有开发菜单: 按键交给 activity
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onBackPressed() {
        reactInstanceManager.onBackPressed();
        // Returns true unconditionally; the manager decides what back does.
        return true;
    }

    public boolean onNewIntent(Intent intent) {
        reactInstanceManager.onNewIntent(intent);
        return true;
    }

    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        permissionListener = listener;
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The listener is dropped only when it returns true for this result; otherwise it stays to
        // receive a later one. A second requestPermissions call before the results arrive replaces
        // it.
        if (permissionListener != null
                && permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            permissionListener = null;
        }
    }
}
