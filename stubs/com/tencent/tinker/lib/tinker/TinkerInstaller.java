package com.tencent.tinker.lib.tinker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;

/**
 * Stand-in for Tencent Tinker's TinkerInstaller (patching the dex of a running app can't be done
 * here): a received patch is not applied. The app's result service (the manifest's service that
 * extends DefaultTinkerResultService) is started with a failed PatchResult for that patch file.
 */
public class TinkerInstaller {
    private static final String TAG = "Tinker.TinkerInstaller";

    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        PatchResult result = new PatchResult();
        result.isSuccess = false;
        result.rawPatchFilePath = patchLocation;
        File patch = new File(patchLocation);
        if (SharePatchFileUtil.isLegalFile(patch)) {
            result.patchVersion = SharePatchFileUtil.getMD5(patch);
        }
        TinkerLog.i(TAG, "patch not applied (no patch engine): %s", patchLocation);
        ServiceInfo[] services;
        try {
            services = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (services == null) {
            return;
        }
        for (ServiceInfo service : services) {
            try {
                if (DefaultTinkerResultService.class.isAssignableFrom(Class.forName(service.name, false, context.getClassLoader()))) {
                    Intent intent = new Intent().setClassName(context, service.name);
                    intent.putExtra(DefaultTinkerResultService.RESULT_EXTRA, result);
                    context.startService(intent);
                }
            } catch (ClassNotFoundException e) {
                TinkerLog.e(TAG, "service class not found: %s", service.name);
            }
        }
    }
}
