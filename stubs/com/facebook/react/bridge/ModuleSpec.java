/*
 * Stand-in for React Native's ModuleSpec: a native module's type. The provider that would build the
 * module is not kept: without the JS runtime nothing asks for native modules.
 */
package com.facebook.react.bridge;

import javax.inject.Provider;

public class ModuleSpec {

    private final Class<? extends NativeModule> type;

    public ModuleSpec(Class<? extends NativeModule> type, Provider<? extends NativeModule> provider) {
        this.type = type;
    }

    public Class<? extends NativeModule> getType() {
        return type;
    }
}
