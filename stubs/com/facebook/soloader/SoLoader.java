package com.facebook.soloader;

import android.content.Context;

/**
 * Stand-in for Facebook's SoLoader: React Native runs on its stand-in here, which has no native
 * libraries, so there is nothing to unpack or load.
 */
public class SoLoader {

    public static void init(Context context, boolean nativeExopackage) {
    }
}
