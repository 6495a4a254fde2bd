/*
 * Keeps the per-process patch bookkeeping. It reads and writes the saved PatchEntity and
 * PatchSettings through two stores and caches the resolved base version and patch sequence number.
 * It also announces status changes: each handled status is recorded, may send an app-wide
 * broadcast, and posts an empty message to a main-looper handler. Callbacks are collected here,
 * but sendPatchStatus does not call them itself.
 */
package com.sf.appupdater.tinkerpatch.e;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sf.appupdater.model.PatchInfo;
import com.sf.appupdater.tinkerpatch.PatchCallback;
import com.sf.appupdater.tinkerpatch.PatchStatus;
import com.sf.appupdater.tinkerpatch.d.PatchLogger;
import com.sf.appupdater.tinkerpatch.entity.PatchEntity;
import com.sf.appupdater.tinkerpatch.entity.PatchSettings;
import com.sf.appupdater.tinkerpatch.storage.PatchEntityStore;
import com.sf.appupdater.tinkerpatch.storage.PatchSettingsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 补丁状态
 */
public class PatchState {
    //补丁次序
    private Integer patchCode;
    private Integer tinkerId;
    private List<PatchCallback> callbacks;
    //接收补丁状态消息
    private Handler handler;
    private String errorMessage;
    private PatchStatus patchStatus;
    private PatchSettingsStore loaderStore;
    private PatchSettings loaderInfo;
    private String[] killClassNames;
    //是否挂起成功信息
    private boolean pendingSuccess;
    //是否已经热修复加载
    private boolean loaded;
    private PatchEntityStore infoStore;
    //补丁操作的上下文
    private Context context;

    public PatchState(Context context) {
        // Only the application context is kept, and both stores and all broadcasts use it.
        this.context = context.getApplicationContext();
        callbacks = new ArrayList<>();
        // Bound to the main looper, so status messages are delivered on the UI thread whichever
        // thread sends them.
        handler = new Handler(Looper.getMainLooper());
        infoStore = new PatchEntityStore(this.context);
        loaderStore = new PatchSettingsStore(this.context);
    }

    public void registerCallback(PatchCallback callback) {
        // Registering the same callback twice keeps a single entry.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        // A success flagged while no callback was present is emitted once here and the flag is
        // cleared, so a second registration does not replay it.
        if (pendingSuccess) {
            pendingSuccess = false;
            sendPatchStatus(PatchStatus.PATCH_LOAD_SUCCESS);
        }
        PatchLogger.logMessage("registerCallback.size=" + callbacks.size());
    }

    public void unregisterCallback(PatchCallback callback) {
        callbacks.remove(callback);
        PatchLogger.logMessage("unRegisterCallback.size=" + callbacks.size());
    }

    public void applyUpdateConfig(PatchInfo patchInfo) {
        // This is a read-modify-write of the stored entity, so fields not set here keep their
        // saved values.
        PatchEntity info = loadPatchInfo();
        info.setLocalPath(patchInfo.localPath);
        info.setApkVersionCode(patchInfo.targetAppVersionCode);
        info.setPatchVersionName(patchInfo.hotfixVersionName);
        info.setPatchServerVersionCode(patchInfo.hotfixVersionCode);
        info.setPatchMessage(patchInfo.description);

        // Seeding both caches means later getTinkerId and getPatchCode calls return these server
        // values without consulting the store or the meta-data.
        tinkerId = patchInfo.targetAppVersionCode;
        patchCode = patchInfo.hotfixVersionCode;
        infoStore.saveEntity(info);
    }


    /**
     * 获得补丁次序
     */
    public int getPatchCode(Context context) {
        // Cached after the first full resolution. The mismatch path below returns without caching,
        // so that path is recomputed on every call.
        if (patchCode == null) {
            PatchEntity entity = loadPatchInfo();
            // Uses this.context rather than the parameter, and may cache tinkerId as a side
            // effect. For example, stored apk version 10 and meta TINKER_ID 12 give a base of 12,
            // which differs from 10, so the meta PATCH_CODE is returned.
            int tinkerId = getTinkerId(this.context);
            //基准版本不一致时，直接使用元数据中的补丁次序
            if (tinkerId != entity.getApkVersionCode()) {
                return MetaDataReader.getPatchCode(context);
            }
            // Takes the larger of the loaded code and the meta PATCH_CODE: loaded 2 and meta 3
            // give 3, while loaded 4 and meta 3 keep 4.
            patchCode = entity.getPatchLoadedVersionCode();
            int metaCode = MetaDataReader.getPatchCode(context);
            if (patchCode < metaCode) {
                patchCode = metaCode;
            }
        }
        return patchCode;
    }

    public int getTinkerId(Context context) {
        // Resolved once to the larger of the stored apk version code and the meta TINKER_ID, so
        // stored 10 and meta 12 give 12. A failed meta read yields 0, which leaves the stored
        // value in place.
        if (tinkerId == null) {
            PatchEntity entity = loadPatchInfo();
            tinkerId = entity.getApkVersionCode();
            int metaId = MetaDataReader.getTinkerId(context);
            if (tinkerId < metaId) {
                tinkerId = metaId;
            }
        }
        return tinkerId;
    }

    public PatchEntity loadPatchInfo() {
        // Every call goes back to the store, since no entity is cached in this class.
        return infoStore.loadEntity();
    }

    public void savePatchInfo(PatchEntity info) {
        infoStore.saveEntity(info);
    }

    /**
     * 向外部[广播]和[handler]发送补丁的状态
     */
    public void sendPatchStatus(PatchStatus status) {
        // Recorded before dispatch. A status with no case below only updates this field and
        // prints.
        this.patchStatus = status;
        System.out.println("sendBroadCastInner patchStatus = " + patchStatus + " errorMsg=" + errorMessage);
        switch (status) {
            case PATCH_LOAD_SUCCESS: {
                Intent intent = new Intent("ACTION.com.sf.appupdater.tinkerpatch.HOTFIX.LOAD");
                intent.putExtra("isSuccess", true);
                sendBroadcastIntent(intent);
                handler.sendEmptyMessage(4);
            }
            break;
            case PATCH_LOAD_ERROR: {
                Intent intent = new Intent("ACTION.com.sf.appupdater.tinkerpatch.HOTFIX.LOAD");
                intent.putExtra("isSuccess", false);
                intent.putExtra("errorCode", 3);
                intent.putExtra("errorMsg", "全量包加载成功");
                sendBroadcastIntent(intent);
                handler.sendEmptyMessage(1);
            }
            break;
            case WAIT_RESTART: {
                Intent intent = new Intent("ACTION.com.sf.appupdater.tinkerpatch.HOTFIX.COMPOSE");
                intent.putExtra("isSuccess", true);
                sendBroadcastIntent(intent);
                handler.sendEmptyMessage(3);
            }
            break;
            // Both statuses share one handler message and send no broadcast.
            case ON_DOWN_LOAD_PATCH_FAIL:
            case ON_NO_PATCH_UPDATE: {
                handler.sendEmptyMessage(1);
            }
            break;
            case DOWN_LOAD_SUCCESS: {
                handler.sendEmptyMessage(2);
            }
            break;
            case PATCH_CHECK_ERROR: {
                Intent intent = new Intent("ACTION.com.sf.appupdater.tinkerpatch.HOTFIX.CHECK");
                intent.putExtra("isSuccess", false);
                intent.putExtra("errorCode", 1);
                intent.putExtra("errorMsg", "差异包校验不通过");
                sendBroadcastIntent(intent);
                handler.sendEmptyMessage(1);
            }
            break;
        }
    }

    private void sendBroadcastIntent(Intent intent) {
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public PatchSettings getLoaderInfo() {
        // Reloads from the store on every call and overwrites the field, so the next heartbeat
        // sees settings saved elsewhere.
        loaderInfo = loaderStore.loadSettings();
        return loaderInfo;
    }

    public void setLoaderInfo(PatchSettings loaderInfo) {
        this.loaderInfo = loaderInfo;
        // Saved at once, so the next getLoaderInfo returns these values.
        loaderStore.saveSettings(loaderInfo);
    }

    public void setKillClassNames(String[] killClassNames) {
        this.killClassNames = killClassNames;
    }

    public void setPatchVersion(String md5) {
        PatchEntity info = loadPatchInfo();
        // Marks the server version as now held locally and records its md5 in the same saved
        // entity.
        info.setPatchLocalVersionCode(info.getPatchServerVersionCode());
        info.setMd5(md5);
        savePatchInfo(info);
    }
}
