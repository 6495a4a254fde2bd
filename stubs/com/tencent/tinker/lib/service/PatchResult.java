package com.tencent.tinker.lib.service;

import java.io.Serializable;

/**
 * Stand-in for Tencent Tinker's PatchResult (hot-fix engine, can't be had here): the outcome of
 * one patch attempt handed to the result service.
 */
public class PatchResult implements Serializable {
    public boolean isSuccess;
    public String rawPatchFilePath;
    /**
     * MD5 of the patch file.
     */
    public String patchVersion;

    @Override
    public String toString() {
        return "PatchResult{isSuccess=" + isSuccess + ", rawPatchFilePath=" + rawPatchFilePath
                + ", patchVersion=" + patchVersion + "}";
    }
}
