package com.sf.react.codepush;

import android.content.Context;

import java.io.File;

/**
 * Downloaded (code-push) JS bundles, kept under the app's files dir as "<bundle name>.bundle".
 */
public class CodePushBundleManager {

    private static final String UPDATES_DIR = "CodePush";

    /**
     * 清除已下载的 bundle
     */
    public static void clearUpdates(Context context) {
        delete(new File(context.getFilesDir(), UPDATES_DIR));
    }

    /**
     * 已下载的 bundle 文件路径; 未下载时为 null (使用 assets 中的 bundle)
     */
    public static String getJSBundleFile(Context context, String bundleName) {
        File bundle = new File(new File(context.getFilesDir(), UPDATES_DIR), bundleName + ".bundle");
        return bundle.isFile() ? bundle.getAbsolutePath() : null;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
