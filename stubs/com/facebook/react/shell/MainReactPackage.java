/*
 * Stand-in for React Native's MainReactPackage: the core native modules and view managers. Of the
 * real package's lists it holds the entries the app's package looks at: the networking module and
 * the modal's view manager.
 */
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.network.NetworkingModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.views.modal.ReactModalHostManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Provider;

public class MainReactPackage implements ReactPackage {

    public List<ModuleSpec> getNativeModules(final ReactApplicationContext context) {
        List<ModuleSpec> modules = new ArrayList<>();
        modules.add(new ModuleSpec(NetworkingModule.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new NetworkingModule(context);
            }
        }));
        return modules;
    }

    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>();
        viewManagers.add(new ReactModalHostManager());
        return viewManagers;
    }
}
