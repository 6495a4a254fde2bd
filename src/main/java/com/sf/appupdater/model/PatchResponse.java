/*
 * Hotfix check payload as the server returns it; it is converted into a PatchInfo, which adds a
 * local path, before use.
 */
package com.sf.appupdater.model;

public class PatchResponse {
    /**
     * 热修更新包信息Id，用于统计信息
     */
    public int patchId;
    /**
     * 热修更新包下载地址
     */
    public String downloadUrl;
    public String md5;
    /**
     * 热修版本
     */
    public int hotfixVersionCode;
    public String hotfixVersionName;
    /**
     * 目标应用版本
     */
    public int targetAppVersionCode;

    public int upgradeType;
    public boolean wifiOnly;
    public String description;
}
