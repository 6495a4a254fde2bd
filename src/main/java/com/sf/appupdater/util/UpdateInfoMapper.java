/*
 * Builds a new PatchInfo by copying a PatchResponse's patch fields one assignment at a time. A
 * null response throws at the first read. A field added to both classes stays unset unless it is
 * copied here too.
 */
package com.sf.appupdater.util;

import com.sf.appupdater.model.PatchInfo;
import com.sf.appupdater.model.PatchResponse;

public class UpdateInfoMapper {

    public static PatchInfo convert(PatchResponse response) {
        PatchInfo info = new PatchInfo();
        info.patchId = response.patchId;
        info.downloadUrl = response.downloadUrl;
        info.md5 = response.md5;
        info.hotfixVersionCode = response.hotfixVersionCode;
        info.hotfixVersionName = response.hotfixVersionName;
        info.targetAppVersionCode = response.targetAppVersionCode;
        info.upgradeType = response.upgradeType;
        info.wifiOnly = response.wifiOnly;
        info.description = response.description;
        return info;
    }
}
