package com.sf.reactnative;

import android.app.Application;

import com.facebook.react.ReactPackage;
import com.sf.react.SfReactPackage;
import com.sf.react.codepush.load.ReactInstanceManagerHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The application's React Native instance managers (one per RN screen), with the app's package.
 */
public class ReactNativeDelegate extends ReactInstanceManagerHolder {

    public ReactNativeDelegate(Application application) {
        super(application);
    }

    /**
     * bundle 随应用发布或下载 (code push), 不连开发服务器
     */
    @Override
    public boolean getUseDeveloperSupport() {
        return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new SfReactPackage());
        return packages;
    }
}
