/*
 * Stand-in for React Native's NetworkingModule, the module behind JS fetch/XMLHttpRequest, listed by
 * MainReactPackage.
 */
package com.facebook.react.modules.network;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class NetworkingModule extends ReactContextBaseJavaModule {

    public NetworkingModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "Networking";
    }
}
