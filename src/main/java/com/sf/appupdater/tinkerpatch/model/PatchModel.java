/*
 * Contract for a patch component: hotfix checks, callback registration, a full version name, and
 * two init forms that take either a debug flag or PatchOptions.
 */
package com.sf.appupdater.tinkerpatch.model;

import android.app.Application;

import com.sf.appupdater.tinkerpatch.PatchCallback;
import com.sf.appupdater.tinkerpatch.PatchOptions;

/**
 * 补丁类属性
 */
public interface PatchModel {
    void checkForHotfix();

    void registerCallback(PatchCallback callback);

    void unRegisterCallback(PatchCallback callback);

    String getVersionNameFull();

    void init(Application application, boolean isSitDebug);

    void init(Application application, PatchOptions patchOptions);
}
