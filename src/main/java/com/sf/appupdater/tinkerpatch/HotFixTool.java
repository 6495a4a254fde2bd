/*
 * Singleton facade over Tinker's installer and the shared patch state in
 * RuntimeGlobals.patchState. The three-argument loadPatch first records the patch's local path and
 * server version code in the persisted patch info, then passes the file to Tinker. The other
 * methods forward id and code queries, callback registration and the kill class list straight to
 * that shared state.
 */
package com.sf.appupdater.tinkerpatch;

import android.content.Context;

import com.sf.appupdater.tinkerpatch.e.RuntimeGlobals;
import com.sf.appupdater.tinkerpatch.entity.PatchEntity;

public enum HotFixTool {

    INSTANCE;

    /**
     * The stored record is read, changed and saved back before the install starts, so fields not
     * set here keep their stored values.
     */
    public void loadPatch(Context context, String  path, int pathServerVersion) {

        PatchEntity patchEntity = RuntimeGlobals.patchState.loadPatchInfo();
        patchEntity.setLocalPath(path);
        patchEntity.setPatchServerVersionCode(pathServerVersion);
        RuntimeGlobals.patchState.savePatchInfo(patchEntity);

        loadPatch(context,path);

    }

    public void loadPatch(Context context, String path){
        com.tencent.tinker.lib.tinker.TinkerInstaller.onReceiveUpgradePatch(context, path);
    }

    public int getTinkerId(Context context) {
        return RuntimeGlobals.patchState.getTinkerId(context);
    }

    public int getPatchCode(Context context) {
        return RuntimeGlobals.patchState.getPatchCode(context);
    }

    public void registerCallback(PatchCallback callback) {
        RuntimeGlobals.patchState.registerCallback(callback);
    }

    public void unRegisterCallback(PatchCallback callback) {
        RuntimeGlobals.patchState.unregisterCallback(callback);
    }

    public void initKillList(String[] killList) {
        RuntimeGlobals.patchState.setKillClassNames(killList);
    }


}
