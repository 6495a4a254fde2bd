/*
 * Checks a downloaded file against an expected MD5 and launches the system package installer on an
 * APK. The hash comes from HashUtils.md5File and is compared ignoring case; installing picks a
 * file or FileProvider URI by Android version and can end the process afterwards.
 */
package com.sf.appupdater.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class ApkUtils {

    public static boolean verifyFileMd5(File file, String md5) {
        return checkFileMd5(file, md5);
    }

    /**
     * Returns false instead of throwing when the file is null or missing, the expected hash is
     * null or empty, or hashing fails.
     */
    public static boolean checkFileMd5(File file, String md5) {
        if (file != null && file.exists() && md5 != null &&
                md5.length() != 0) {
            try {
                String realMd5 = HashUtils.md5File(file);
                return realMd5.equalsIgnoreCase(md5);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }


    public static void installApk(Context context, File apkFile, boolean exit){

        Logger2.debug("Tag.AppUpdater","apkFile="+ apkFile.getAbsolutePath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android N (API 24) file URIs cannot be shared with other apps, so a content URI
        // from this app's updatefileprovider authority is used and read access granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            // 兼容低版本
            intent.setDataAndType(Uri.fromFile(apkFile),
                    "application/vnd.android.package-archive");
        } else {
            // 高版本适配
            Uri uri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".updatefileprovider",
                    apkFile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // 申请相关权限选项
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
        // System.exit runs right after startActivity returns, ending this process while the
        // installer opens.
        if(exit){
            System.exit(0);
        }
    }



}
