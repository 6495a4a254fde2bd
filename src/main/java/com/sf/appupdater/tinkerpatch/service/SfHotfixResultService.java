/*
 * Handles Tinker's patch result. A null result is logged and ignored. Otherwise the patch service
 * process is stopped. On success the patch version is recorded, callbacks are told a restart is
 * pending and the wait-for-restart flow starts. On failure the update client is sent code -5.
 */
package com.sf.appupdater.tinkerpatch.service;

import com.sf.appupdater.tinkerpatch.PatchManager;
import com.sf.appupdater.tinkerpatch.PatchStatus;
import com.sf.appupdater.tinkerpatch.d.PatchLogger;
import com.sf.appupdater.tinkerpatch.e.RuntimeGlobals;
import com.sf.appupdater.tinkerpatch.model.PatchKillNormalBiz;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;

public class SfHotfixResultService extends DefaultTinkerResultService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onPatchResult(PatchResult result) {
        if (null == result) {
            PatchLogger.logMessage("SampleResultService received null result!!!!");
            com.tencent.tinker.lib.util.TinkerLog.e("Tinker.SampleResultService", "SampleResultService received null result!!!!");
            return;
        }
        PatchLogger.logMessage("SampleResultService receive result:" + result.toString());
        com.tencent.tinker.lib.util.TinkerLog.i("Tinker.SampleResultService", "SampleResultService receive result: %s", result.toString());

        // Runs for both outcomes, before the result is examined.
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        if (result.isSuccess) {
            PatchLogger.reportFixSuccessAwaitRestart();

            // Reads RuntimeGlobals, so the patch state must already have been created in this
            // service's process.
            RuntimeGlobals.patchState.setPatchVersion(result.patchVersion);
            RuntimeGlobals.patchState.sendPatchStatus(PatchStatus.WAIT_RESTART);
            PatchKillNormalBiz.INSTANCE.startWaitForRestartBiz(getApplication());

            PatchLogger.logMessage("patch success, please restart process patch.getPatchLocalVersionCode=" + PatchManager.INSTANCE.getVersionNameFull());
        }else {

            PatchLogger.logMessage("patch fail, please check reason");
            PatchLogger.logDebug("patch fail, please check reason");

            // Failure is only logged and sent to the update client; no patch status goes to the
            // callbacks.
            RuntimeGlobals.updateClient.reportFail(-5, "SfHotfixResultService failed");
        }
    }
}
