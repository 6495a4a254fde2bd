package com.sf.react.fetch.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Takes the place of React Native's NetworkingModule (SfReactPackage swaps it in), so it goes by the
 * same JS name.
 */
public class OkHttpModule extends ReactContextBaseJavaModule {

    public OkHttpModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "Networking";
    }
}
