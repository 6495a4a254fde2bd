/*
 * Callback that receives the finished APK file once it is ready to install.
 */
package com.sf.appupdater.appupdate;

import java.io.File;

public interface ApkReadyListener {
    /**
     * 完成升级，获取到目标APK文件
     */
    void onApkReady(File apkFile);
}
