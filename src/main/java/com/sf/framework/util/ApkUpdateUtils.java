/*
 * Downloads and installs app upgrade packages. updateApk reads the download id stored in
 * AppUpgradeDownloadPrefs and installs a finished download at once if it is this package with a
 * higher versionCode. Otherwise it queues a new download through DownloadUtil and saves the new id
 * and file name. The install helpers open the system package installer with an ACTION_VIEW intent:
 * a FileProvider content Uri on Android N and later, a file Uri before that. When no activity can
 * open the download Uri, the file is looked up again in the public Downloads directory. Launching
 * the installer also clears the logged-in flag in AppPreferences.
 */
package com.sf.framework.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.sf.app.library.logger.Logger2;
import com.sf.itsp.util.AppPreferences;
import com.sf.trtms.enterprise.R;

import java.io.File;
import java.util.List;

/**
 * 用于升级 App 的工具
 *
 */
public class ApkUpdateUtils {

    /**
     * 已下载且版本更新的安装包直接安装，否则重新下载
     */
    public static void updateApk(Context context, String fileUrl, String fileDescription) {
        // 首先检测文件是否下载
        long downloadId = AppUpgradeDownloadPrefs.getDownloadId();
        // A stored id of -1 skips all checks and goes straight to a new download.
        if (downloadId != -1) {
            DownloadUtil downloadUtil = DownloadUtil.getInstance(context);
            int downloadStatus = downloadUtil.getDownloadStatus(downloadId);
            // Every status other than STATUS_SUCCESSFUL falls through to a new download at the
            // end. The existing download entry is left in place on this path.
            if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                // 已经下载
                Uri uri = downloadUtil.getUriForDownloadedFile(downloadId);
                // A null Uri for a successful download also falls through to a new download.
                if (uri != null) {
                    PackageInfo archivePackageInfo = getArchivePackageInfo(context, uri.getPath());
                    // Installs only when the archive is this package with a strictly higher
                    // versionCode. An archive that cannot be parsed gives a null PackageInfo,
                    // which counts as not newer.
                    if (isNewerVersion(archivePackageInfo, context)) {
                        // 安装文件
                        ApkUpdateUtils.installFromUri(context, uri);
                        // Returning here keeps a second download from being queued.
                        return;
                    } else {
                        // 不是最新版本的话删除，后面重新下载
                        downloadUtil.getDownloadManager().remove(downloadId);
                    }
                }
            } else {
                // 未下载或正在下载(下载失败也算)
                Logger2.log("ApkUpdateUtils", "apk is already downloading,but fail");
            }
        }
        // Reached whenever no installable archive was found, including right after a stale
        // download was removed.
        downloadApk(context, fileUrl, fileDescription);
    }

    /**
     * 开始下载安装包，并记录下载 id 和文件名
     */
    private static void downloadApk(Context context, String fileUrl, String fileDescription) {
        // The file name is everything after the last slash; for example, "a/b/app.apk" gives
        // "app.apk". A URL without a slash keeps the whole string, because lastIndexOf returns -1
        // and the substring starts at 0.
        String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
        long downloadId = DownloadUtil.getInstance(context).enqueueDownload(
                fileUrl, fileDescription, context.getString(R.string.upgrade_tips),
                fileName, "application/vnd.android.package-archive");
        // The id lets updateApk find this download next time. The name lets
        // installFromDownloadsDir rebuild the file path.
        AppUpgradeDownloadPrefs.setDownloadId(downloadId);
        AppUpgradeDownloadPrefs.setDownloadFileName(fileName);
        Logger2.log("ApkUpdateUtils", "apk start download " + downloadId);
    }

    /**
     * 获取最新安装包的PackageInfo
     *
     * @param context 上下文
     * @param apkPath apk的路径
     * @return PackageInfo
     */
    public static PackageInfo getArchivePackageInfo(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        // Returns null when the file cannot be parsed as a package. GET_ACTIVITIES also loads the
        // archive's activity list.
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        return info == null ? null : info;
    }


    /**
     * 是否比当前版本至少高一次
     *
     * @param info    如果获取的压缩包信息
     * @param context 上下文
     * @return true or false
     */
    public static boolean isNewerVersion(PackageInfo info, Context context) {
        boolean result = false;
        if (info != null) {
            String packageName = context.getPackageName();
            // 包名一致
            if (info.packageName.equals(packageName)) {
                try {
                    PackageInfo nowPackageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                    Logger2.log("ApkUpdateUtils", "new versionCode=" + info.versionCode + ", old versionCode=" + nowPackageInfo.versionCode);
                    // Example: an archive versionCode of 12 against an installed 11 gives true;
                    // equal codes give false.
                    result = info.versionCode > nowPackageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    // If the installed package cannot be looked up, the result stays false.
                    Logger2.log("ApkUpdateUtils", e);
                }
            }
        }
        return result;
    }

    public static boolean isDownloadManagerEnabled(Context context) {
        try {
            String packageName = "com.android.providers.downloads";
            PackageManager packageManager = context.getPackageManager();
            int state = packageManager.getApplicationEnabledSetting(packageName);
            // The default state and the enabled state both count as enabled; only the three
            // disabled states give false.
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (Exception e) {
            // Any failure in the lookup, such as the downloads provider package not being present,
            // reports the manager as disabled.
            Logger2.log(e);
        }
        return false;
    }

    public static void openDownloadManagerSettings(Activity context) {
        String packageName = "com.android.providers.downloads";
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Targets the app-details settings screen of the system downloads provider, where the user
        // can enable it again.
        intent.setData(Uri.parse("package:" + packageName));
        // Checked first because startActivity throws ActivityNotFoundException when no activity
        // resolves the intent.
        if (canResolveIntent(context, intent)) {
            context.startActivity(intent);
        }
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which
        // startActivity requires for implicit intents.
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return !resolveInfo.isEmpty();
    }

    /**
     * 安装一个下载的 apk 文件
     */
    public static void installDownloadedApk(Context context, long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
        // From N_MR1 on, the download is resolved to a file path and installed through
        // installFromFile. installFromFile does nothing if that path is not an existing regular
        // file. Earlier versions hand the DownloadManager Uri straight to the installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            String filePath = getFilePathFromUri(context, uri);
            File apkFile = new File(filePath);
            installFromFile(context, apkFile);
        } else {
            installFromUri(context, uri);
        }
    }

    /**
     * 安装一个下载的 apk 文件
     */
    public static void installFromUri(Context context, Uri uri) {
        try {
            if (uri != null) {
                String path = uri.getPath();
                Logger2.log("ApkUpdateUtils", uri.toString() + "; path=" + path);
                startInstallIntent(context, uri);
            } else {
                Logger2.error("ApkUpdateUtils", "Download failed");
                return;
            }
        } catch (ActivityNotFoundException e) {
            // 打不开安装界面时，再尝试直接从 download 目录安装一次
            Logger2.log("ApkUpdateUtils", e);
            installFromDownloadsDir(context);
        } catch (Exception e) {
            // Any other failure is only logged, and no install screen opens.
            Logger2.log("ApkUpdateUtils", e);
        }
    }

    /**
     * 跳转到安装界面
     */
    public static void startInstallIntent(Context context, Uri uri) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(install);
        // The logged-in flag is cleared as soon as the installer screen is requested, before the
        // user confirms the install.
        AppPreferences.setLoggedIn(context, false);
    }

    /**
     * 从文件直接安装一次
     */
    public static void installFromFile(Context context, File apkFile) {
        // A null file, a directory or a missing path is skipped without any message.
        if (apkFile != null && apkFile.isFile()) {
            Logger2.log("ApkUpdateUtils", apkFile.getAbsolutePath());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String packageName = context.getPackageName();
                uri = FileProvider.getUriForFile(context, packageName + ".provider", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is needed because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            AppPreferences.setLoggedIn(context, false);
        }
    }

    /**
     * 从 download 目录直接安装一次
     */
    public static void installFromDownloadsDir(Context context) {
        try {
            File apkFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (apkFile != null && apkFile.isDirectory()) {
                String fileName = AppUpgradeDownloadPrefs.getDownloadFileName();
                // The Uri is built only for the log line; the install uses a File made from the
                // same directory and saved name.
                Uri uri = Uri.withAppendedPath(Uri.fromFile(apkFile), fileName);
                if (uri != null) {
                    Logger2.log("ApkUpdateUtils", uri);
                    installFromFile(context, new File(apkFile, fileName));
                }
            }
        } catch (Exception e) {
            Logger2.log("ApkUpdateUtils", e);
        }
    }

    /**
     * 从 Uri 中获取文件路径
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        String filePath;
        // The Video and Images DATA constants are the same "_data" column, so the projection and
        // the later index lookup match. That column can hold the file-system path of the download.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Video.VideoColumns.DATA}, null, null, null);
        if (cursor == null) {
            // When no cursor is returned, the path part of the Uri is used instead.
            filePath = uri.getPath();
        } else {
            try {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // An empty cursor or a missing column also falls back to the path part of the Uri.
                filePath = cursor.moveToFirst() && index >= 0 ? cursor.getString(index) : uri.getPath();
            } finally {
                // Closing in finally releases the cursor even if reading the column throws.
                cursor.close();
            }
        }
        return filePath;
    }

}
