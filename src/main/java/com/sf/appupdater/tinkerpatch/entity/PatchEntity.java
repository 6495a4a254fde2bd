/*
 * Mutable record of one hotfix patch: the base APK version it targets, the patch version codes
 * known on the server, stored locally and loaded, plus its name, message, local file path and MD5.
 * PatchEntityStore turns it into JSON and back, and HotFixTool sets the path and server code
 * before handing the file to Tinker. Every field starts as 0 or null until a setter or a load
 * fills it.
 */
package com.sf.appupdater.tinkerpatch.entity;

public class PatchEntity {

    /**
     * 基准apk版本名称
     */
    private String apkVersionName;
    /**
     * 基准apk版本代码
     */
    private int apkVersionCode;

    /**
     * 服务远程补丁版本code
     */
    private int patchServerVersionCode;
    /**
     * 本地补丁版本Code
     */
    private int patchLocalVersionCode;

    /**
     * Kept apart from the server and local codes; all three go into the same JSON record through
     * PatchEntityStore.
     */
    private int patchLoadedVersionCode;

    /**
     * 本地补丁版本名
     */
    private String patchVersionName;
    /**
     * 补丁更新的说明
     */
    private String patchMessage;
    /**
     * Filesystem path of the patch file; HotFixTool sets it to the same path it passes to Tinker.
     */
    private String localPath;
    /**
     * Expected MD5 of the patch file as a hex string, of the kind ApkUtils.checkFileMd5 compares
     * against while ignoring case.
     */
    private String md5;

    public String getApkVersionName() {
        return apkVersionName;
    }

    public void setApkVersionName(String apkVersionName) {
        this.apkVersionName = apkVersionName;
    }

    public int getApkVersionCode() {
        return apkVersionCode;
    }

    public void setApkVersionCode(int apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
    }

    public int getPatchServerVersionCode() {
        return patchServerVersionCode;
    }

    public void setPatchServerVersionCode(int patchServerVersionCode) {
        this.patchServerVersionCode = patchServerVersionCode;
    }

    public String getPatchVersionName() {
        return patchVersionName;
    }

    public void setPatchVersionName(String patchVersionName) {
        this.patchVersionName = patchVersionName;
    }

    public int getPatchLocalVersionCode() {
        return patchLocalVersionCode;
    }

    public void setPatchLocalVersionCode(int patchLocalVersionCode) {
        this.patchLocalVersionCode = patchLocalVersionCode;
    }

    public String getPatchMessage() {
        return patchMessage;
    }

    public void setPatchMessage(String patchMessage) {
        this.patchMessage = patchMessage;
    }

    public int getPatchLoadedVersionCode() {
        return patchLoadedVersionCode;
    }

    public void setPatchLoadedVersionCode(int patchLoadedVersionCode) {
        this.patchLoadedVersionCode = patchLoadedVersionCode;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Lists every field and quotes the strings, so a logged entity shows its full stored state,
     * including null text fields.
     */
    @Override
    public String toString() {
        return "PatchEntity{" +
                "apkVersionName='" + apkVersionName + '\'' +
                ", apkVersionCode=" + apkVersionCode +
                ", patchServerVersionCode=" + patchServerVersionCode +
                ", patchLocalVersionCode=" + patchLocalVersionCode +
                ", patchLoadedVersionCode=" + patchLoadedVersionCode +
                ", patchVersionName='" + patchVersionName + '\'' +
                ", patchMessage='" + patchMessage + '\'' +
                ", localPath='" + localPath + '\'' +
                ", md5='" + md5 + '\'' +
                '}';
    }
}
