package com.sf.reactnative;

import android.app.Application;

import com.facebook.soloader.SoLoader;
import com.sf.react.codepush.load.CodePushLaunchHelper;
import com.sf.react.codepush.load.ReactInstanceManagerHolder;
import com.sf.react.codepush.load.ReactInstanceManagerProvider;

/**
 * Sets up React Native the way TransitApplication.onCreate (initReactNative) does, for the React
 * Native tests while TransitApplication is not in the build.
 */
public class ReactNativeTestApplication extends Application implements ReactInstanceManagerProvider {

    private ReactNativeDelegate reactDelegate;

    @Override
    public void onCreate() {
        super.onCreate();
        reactDelegate = new ReactNativeDelegate(this);
        CodePushLaunchHelper.clearUpdates(this);
        CodePushLaunchHelper.startRootViewForClass(this, reactDelegate, RnFeedbackActivity.class,
                "feedback.android");
        SoLoader.init(this, false);
    }

    @Override
    public ReactInstanceManagerHolder getReactInstanceManagerHolder() {
        return reactDelegate;
    }
}
