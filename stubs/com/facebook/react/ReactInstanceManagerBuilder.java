/*
 * Stand-in for React Native's ReactInstanceManagerBuilder: records the application, the JS entry
 * (bundle file, or bundle asset, and the dev server's main module path), developer support, the
 * initial lifecycle state and the packages, and builds a ReactInstanceManager over them.
 */
package com.facebook.react;

import android.app.Application;

import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.RedBoxHandler;
import com.facebook.react.uimanager.UIImplementationProvider;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManagerBuilder {

    private Application application;
    private String jsMainModulePath;
    private boolean useDeveloperSupport;
    private RedBoxHandler redBoxHandler;
    private UIImplementationProvider uiImplementationProvider;
    private LifecycleState initialLifecycleState;
    private final List<ReactPackage> packages = new ArrayList<>();
    private String jsBundleFile;
    private String bundleAssetName;

    ReactInstanceManagerBuilder() {
    }

    public ReactInstanceManagerBuilder setApplication(Application application) {
        this.application = application;
        return this;
    }

    public ReactInstanceManagerBuilder setJSMainModulePath(String jsMainModulePath) {
        this.jsMainModulePath = jsMainModulePath;
        return this;
    }

    public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean useDeveloperSupport) {
        this.useDeveloperSupport = useDeveloperSupport;
        return this;
    }

    public ReactInstanceManagerBuilder setRedBoxHandler(RedBoxHandler redBoxHandler) {
        this.redBoxHandler = redBoxHandler;
        return this;
    }

    public ReactInstanceManagerBuilder setUIImplementationProvider(UIImplementationProvider provider) {
        this.uiImplementationProvider = provider;
        return this;
    }

    public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState initialLifecycleState) {
        this.initialLifecycleState = initialLifecycleState;
        return this;
    }

    public ReactInstanceManagerBuilder addPackage(ReactPackage reactPackage) {
        packages.add(reactPackage);
        return this;
    }

    public ReactInstanceManagerBuilder setJSBundleFile(String jsBundleFile) {
        this.jsBundleFile = jsBundleFile;
        return this;
    }

    /** The bundle is then read from the app's assets under this name. */
    public ReactInstanceManagerBuilder setBundleAssetName(String bundleAssetName) {
        this.bundleAssetName = bundleAssetName;
        return this;
    }

    public ReactInstanceManager build() {
        if (application == null) {
            throw new IllegalStateException("Application property has not been set with this builder");
        }
        String sourceUrl = jsBundleFile != null ? jsBundleFile
                : bundleAssetName != null ? "assets://" + bundleAssetName : null;
        if (sourceUrl == null && !useDeveloperSupport) {
            throw new IllegalStateException("JS bundle file or asset has to be provided when dev support is disabled");
        }
        // The main module path, developer support flag, red box handler and UI implementation
        // provider are kept but never passed on to the manager in this stub, unlike React Native,
        // whose builder hands them to the ReactInstanceManager it creates.
        return new ReactInstanceManager(application, sourceUrl, initialLifecycleState, packages);
    }
}
