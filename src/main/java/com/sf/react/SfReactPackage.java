/*
 * Extends the stock React Native package by swapping two built-in pieces for app versions: the
 * networking native module becomes OkHttpModule, and the modal host view manager becomes
 * SfReactModalHostManager. An UpdateModule spec is also appended. Both methods first copy the
 * parent's list into a new ArrayList, edit that copy and return it.
 */
package com.sf.react;

import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.network.NetworkingModule;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.views.modal.ReactModalHostManager;
import com.sf.react.appUpdate.UpdateModule;
import com.sf.react.fetch.module.OkHttpModule;
import com.sf.react.modal.SfReactModalHostManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Provider;

public class SfReactPackage extends MainReactPackage {
    @Override
    public List<ModuleSpec> getNativeModules(final ReactApplicationContext context) {
        List<ModuleSpec> nativeModules = new ArrayList<>(super.getNativeModules(context));

        for (int i = 0; i < nativeModules.size(); i++) {
            if (NetworkingModule.class.equals(nativeModules.get(i).getType())) {
                nativeModules.remove(nativeModules.get(i));
                // The replacement goes to the end of the list, so when the loop later reaches it,
                // its type is OkHttpModule and it is not replaced again. The Provider defers
                // building the module until React asks for it.
                nativeModules.add(new ModuleSpec(OkHttpModule.class, new Provider<NativeModule>() {
                    @Override
                    public NativeModule get() {
                        return new OkHttpModule(context);
                    }
                }));
            }
        }
        nativeModules.add(new ModuleSpec(UpdateModule.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new UpdateModule(context);
            }
        }));

        return nativeModules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>(super.createViewManagers(reactContext));

        for (int i = 0; i < viewManagers.size(); i++) {
            ViewManager viewManager = viewManagers.get(i);

            // This compares exact class names, so a subclass of ReactModalHostManager is not
            // matched.
            if (ReactModalHostManager.class.getName().equals(viewManager.getClass().getName())) {
                viewManagers.remove(viewManager);
                viewManagers.add(new SfReactModalHostManager());
            }
        }

        return viewManagers;
    }
}
