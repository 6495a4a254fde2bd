/*
 * Singleton entry point that implements PatchModel by forwarding every call to one HotFixModel
 * created along with the enum constant. Both init variants, the version name lookup, the hotfix
 * check and callback registration all go to that single delegate, so there is exactly one model
 * behind every caller.
 */
package com.sf.appupdater.tinkerpatch;

import android.app.Application;

import com.sf.appupdater.tinkerpatch.model.HotFixModel;
import com.sf.appupdater.tinkerpatch.model.PatchModel;

public enum  PatchManager implements PatchModel {

    INSTANCE;

    private final PatchModel hotFix = new HotFixModel();

    @Override
    public void init(Application app, PatchOptions options) {
        hotFix.init(app,options);
    }

    @Override
    public void init(Application app,boolean enablePatch) {
        hotFix.init(app,enablePatch);
    }

    @Override
    public String getVersionNameFull() {
        return hotFix.getVersionNameFull();
    }

    @Override
    public void checkForHotfix() {
        hotFix.checkForHotfix();
    }

    @Override
    public void registerCallback(PatchCallback callback) {
        hotFix.registerCallback(callback);
    }

    @Override
    public void unRegisterCallback(PatchCallback callback) {
        hotFix.unRegisterCallback(callback);
    }
}
