/*
 * Abstract, name-keyed cache of ReactInstanceManagers. getInstanceManager returns the entry for a
 * name, or builds one with createInstanceManager and stores it; ensureInstanceManager is the same
 * call with the result discarded. Subclasses must supply the developer-support flag and the
 * package list. They may override the hooks for the bundle file, asset name, module path, red-box
 * handler and UI provider. A bundle path matters only on the first request for a name.
 */
package com.sf.react.codepush.load;

import android.app.Application;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.RedBoxHandler;
import com.facebook.react.uimanager.UIImplementationProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ReactInstanceManagerHolder {

    //名称 -> RN实例管理类
    Map<String, ReactInstanceManager> instanceManagers = new HashMap<>();

    /**
     * Passed to every builder; supplied once by the subclass constructor.
     */
    private final Application application;

    protected ReactInstanceManagerHolder(Application paramApplication) {
        this.application = paramApplication;

    }

    /**
     * 确保 ReactInstanceManager 已创建
     *
     * @param name 类名称
     * @param bundlePath js路径
     * @return void
     */
    public void ensureInstanceManager(
            String name,
            String bundlePath) {
        getInstanceManager(name, bundlePath);

    }

    public ReactInstanceManager getInstanceManager(
            String name,
            String bundlePath) {
        // 遍历
        for (String str : this.instanceManagers.keySet()) {
            ReactInstanceManager manager =
                    instanceManagers.get(str);
            if (str.equals(name)) {
                return manager;
            }
        }
        //获取 RN实例管理类
        ReactInstanceManager manager = createInstanceManager(bundlePath);
        // The new manager is cached under the name, so repeat calls return this same instance.
        instanceManagers.put(name, manager);
        return manager;
    }

    /**
     * Checks only; unlike getInstanceManager, it never creates a manager.
     */
    public boolean hasInstanceManager(String name) {
        for (String str :
                this.instanceManagers.keySet()) {
            if (str.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public void clearInstanceManagers() {
        // Only empties the map. The removed managers get no further calls from this class, and the
        // next request for a name builds a fresh one.
        instanceManagers.clear();
    }



    /**
     * 创建  ReactInstanceManager
     *
     * @param jsBundle js bundle 文件路径
     * @return com.facebook.react.ReactInstanceManager
     */
    protected ReactInstanceManager  createInstanceManager(String jsBundle) {

        // ReactInstanceManager 建造者
        ReactInstanceManagerBuilder localReactInstanceManagerBuilder =
                ReactInstanceManager.
                builder().
                setApplication(application).
                setJSMainModulePath(getJSMainModulePath()).
                setUseDeveloperSupport(getUseDeveloperSupport()).
                setRedBoxHandler(getRedBoxHandler()).
                setUIImplementationProvider(createUIImplementationProvider()).
                setInitialLifecycleState(LifecycleState.BEFORE_CREATE);
       // 将其它包导入当前I包中

        for (ReactPackage localReactPackage : getPackages()) {
            localReactInstanceManagerBuilder.addPackage(localReactPackage);
        }

        // 未传入 js 路径时使用默认的 js bundle 文件
        if (jsBundle == null) {
            jsBundle = getJSBundleFile();
        }

        // 有 js 文件则加载文件, 否则加载 assets 中的 bundle
        if (jsBundle != null)
            localReactInstanceManagerBuilder.setJSBundleFile(jsBundle);
        else {
            // assertNotNull throws if an override returns null, so at least one bundle source must
            // exist.
            localReactInstanceManagerBuilder.setBundleAssetName(
                    Assertions.assertNotNull(getBundleAssetName())
            );
        }

        // 建造者模式生成者的  RN实例管理类
        return localReactInstanceManagerBuilder.build();
    }
    protected RedBoxHandler getRedBoxHandler() {
        return null;
    }

    protected UIImplementationProvider createUIImplementationProvider() {
        return new UIImplementationProvider();
    }

    /**
     * 加载的名称
     * @return 模块名
     */
    protected  String getJSMainModulePath(){
        // Module path handed to the builder; used when developer support serves the JS.
        return  "index.android";
    }


    protected String getJSBundleFile() {
        return null;
    }

    protected String getBundleAssetName() {
        return "index.android.bundle";
    }



    /**
     * 是否打开开发模式
     * @return true 表示打开开发模式
     */
    public abstract boolean getUseDeveloperSupport();

    /**
     *  获取 RN 包列表
     */
    protected abstract List<ReactPackage> getPackages();


}
