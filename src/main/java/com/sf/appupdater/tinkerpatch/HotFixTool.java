package com.sf.appupdater.tinkerpatch;

import android.content.Context;

import com.sf.appupdater.tinkerpatch.core.PatchCore;
import com.sf.appupdater.tinkerpatch.entity.PatchEntity;

public enum HotFixTool {

    INSTANCE;

    public void loadPatch(Context context, String  path, int pathServerVersion) {

        PatchEntity patchEntity = PatchCore.INSTANCE.getPatchEntity();
        patchEntity.setLocalPath(path);
        patchEntity.setPatchServerVersionCode(pathServerVersion);
        PatchCore.INSTANCE.savePatchEntity(patchEntity);

        loadPatch(context,path);

    }

    public void loadPatch(Context context, String path){
        com.tencent.tinker.lib.tinker.TinkerInstaller.onReceiveUpgradePatch(context, path);
    }

    public int getTinkerId(Context context) {
        return PatchCore.INSTANCE.getTinkerId(context);
    }

    public int getPatchCode(Context context) {
        return PatchCore.INSTANCE.getPatchCode(context);
    }

    public void registerCallback(PatchCallback callback) {
        PatchCore.INSTANCE.registerCallback(callback);
    }

    public void unRegisterCallback(PatchCallback callback) {
        PatchCore.INSTANCE.unRegisterCallback(callback);
    }

    public void initKillList(String[] killList) {
        PatchCore.INSTANCE.initKillList(killList);
    }


}
