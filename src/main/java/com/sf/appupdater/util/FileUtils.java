/*
 * File helpers: the name and extension of the last path or URL segment, a stream copy, quiet
 * closing, and a check for the app's private data folder. getFileName is the shared step: it cuts
 * off any query and fragment and keeps the text after the last slash.
 */
package com.sf.appupdater.util;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * 取路径或URL最后一段的文件名（不含扩展名），如 http://host/a/app-release.apk?x=1 为 app-release
     */
    public static String getFileNameWithoutExtension(String path) {
        String name = getFileName(path);
        // Only the last dot counts, so app.v2.apk gives app.v2; a name with no dot comes back
        // whole.
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(0, dot);
    }

    /**
     * 取路径或URL最后一段的扩展名（不含点），没有时返回空字符串
     */
    public static String getFileExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // A trailing dot gives an empty extension, so "file." gives ""; ".gitignore" gives
        // gitignore.
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    private static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int end = path.length();
        // The earlier of ? and # ends the name: for a/b.apk#f?x, # is at index 7 and ? at 9, so
        // the cut gives a/b.apk and then b.apk.
        int query = path.indexOf('?');
        if (query != -1) {
            end = query;
        }
        int fragment = path.indexOf('#');
        if (fragment != -1 && fragment < end) {
            end = fragment;
        }
        String name = path.substring(0, end);
        // lastIndexOf gives -1 when there is no slash, so the +1 keeps the whole string.
        return name.substring(name.lastIndexOf('/') + 1);
    }

    public static boolean copyFile(File source, File target) {
        InputStream in = null;
        OutputStream out = null;
        // An existing target is truncated and overwritten; on failure it may be left partly
        // written, and false is returned.
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed on every path, including when opening the output fails after
            // the input is open.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 文件是否在应用私有目录（files、cache等）下，系统DownloadManager无法写入这些目录
     */
    public static boolean isInAppDir(Context context, File file) {
        // The files folder's parent is the app's data folder, so cache and other sibling folders
        // count as well; the trailing separator stops a sibling path that only shares the prefix,
        // such as <data>x, from matching.
        String dataDir = context.getFilesDir().getParentFile().getAbsolutePath();
        return file.getAbsolutePath().startsWith(dataDir + File.separator);
    }
}
