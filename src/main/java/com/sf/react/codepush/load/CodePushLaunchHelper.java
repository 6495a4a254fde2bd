/*
 * Static entry points that tie CodePush bundles to React Native screens and report app and device
 * details. startRootViewForClass and attachRootView register a ReactInstanceManager in a holder,
 * keyed by the class name, using the bundle path from CodePushBundleManager.
 * launchActivityForClass and launchActivity hand the same name to ReactRootViewRegistry, which
 * fetches the manager with a null bundle path. Call attach before launch: if launch runs first,
 * the manager is built without the CodePush path and falls back to the holder's defaults. The
 * remaining methods read the package info and Build fields.
 */
package com.sf.react.codepush.load;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.sf.device.DeviceIdUtil;
import com.sf.react.codepush.CodePushBundleManager;

public class CodePushLaunchHelper {

    /**
     * 清除已有的更新内容
     * @param context  Android的上下文对象
     * @return void
     */
    public static void clearUpdates(Context context) {
        CodePushBundleManager.clearUpdates(context);
    }



    /**
     * 根据类和reactInstanceMannager
     * 与已有的更新内容
     * @param context 上下文对象
     * @param paramReactInstanceManagerHolder 初始化信息
     * @param paramClass 类
     * @param paramString js入口文件 如:index
     * @return void
     */
    public static void startRootViewForClass(
            Context context,
            ReactInstanceManagerHolder paramReactInstanceManagerHolder,
            Class paramClass,
            String paramString)
    {

        // 类路径
        String str1 = paramClass.getName();
        // js 入口文件
        String str2 = paramString;
        // The fully qualified class name becomes the manager key, so launchActivityForClass must
        // be given the same class to find this manager.
        attachRootView(context,paramReactInstanceManagerHolder, str1, str2);
    }

    /**
     *
     * @param context The Context for which this view wrapper is being used.
     * @param paramReactInstanceManagerHolder 启动RN页面的管理类
     * @param paramClassName The mComponentName of the module/class.
     * @param js_path The path to the compiled JS file to load.
     */
    public static void attachRootView(
                    Context context,
                    ReactInstanceManagerHolder paramReactInstanceManagerHolder,
                    String paramClassName,
                    String js_path)
    {
        // Only the first call for a given name uses this bundle path; later calls return the
        // cached manager and ignore the new path.
        paramReactInstanceManagerHolder.ensureInstanceManager(
                paramClassName,
                CodePushBundleManager.getJSBundleFile(context,js_path));
    }

    public static void launchActivityForClass(Activity paramActivity, Class paramClass, String paramString, Bundle paramBundle)
    {
        // getName() yields the same key that startRootViewForClass stored, so both paths resolve
        // to one manager.
        launchActivity(paramActivity, paramClass.getName(), paramString, paramBundle);

    }
    public static void launchActivity(
            Activity paramActivity,
            String paramString1,
            String paramString2,
            Bundle paramBundle)
    {
        ReactRootViewRegistry.startRootView(paramActivity, paramString1, paramString2, paramBundle);

    }

    public static String getDeviceId(Context context) {
        return DeviceIdUtil.getDeviceId(context);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A failed package lookup yields 0 rather than throwing.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A failed package lookup yields an empty string rather than null.
        return info == null ? "" : info.versionName;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for no extra package data. NameNotFoundException is turned into null,
            // which the version getters replace with defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
