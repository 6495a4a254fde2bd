/*
 * Collects static helpers used by the network code: a Handler bound to the main looper, a closer
 * that drops checked close errors, MD5 hashing to lowercase hex, file-existence checks, and file
 * and asset reads and writes that delegate to FileUtils.
 */
package com.sf.network.http.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 描述： 辅助类
 */
@SuppressWarnings("unused")
public final class HttpUtils {
    public static int noValue = -1;

    /**
     * 描述： 实例化主线程Handler
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The Handler is built when the class loads, so anything posted through it runs on the main
     * thread, whichever thread posts it.
     */
    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * 描述： 安静的关闭资源
     */
    public static void closeQuietly(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (RuntimeException rethrown) {
            throw rethrown;
        } catch (Exception ignored) {
        }
    }

    /**
     * 描述： Md5 算法
     */
    public static String md5(String str) {
        String md5;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            // The 16-byte digest becomes 32 hex characters.
            md5 = toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the result is the decimal hashCode, which is shorter and may start with
            // a minus sign.
            md5 = String.valueOf(str.hashCode());
        }
        return md5;
    }

    public static String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            // Pads single digits so every byte takes two characters: 0x0a becomes "0a" and 0xff
            // becomes "ff".
            if (hex.length() == 1) {
                ret.append('0');
            }
            ret.append(hex);
        }
        return ret.toString();
    }

    /**
     * 描述： 检查本地文件是否存在
     */
    public static boolean fileExists(String filePath) {
        try {
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                return file.exists();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 描述： 检查本地文件是否存在
     */
    public static boolean fileExistsIn(Context context, String name) {
        return fileExists(context.getFilesDir().getAbsolutePath() + "/" + name);
    }

    /**
     * 描述： 读取文件
     */
    public static String readFile(Context context, String filePath) {
        return FileUtils.readFile(context, filePath);
    }

    /**
     * 描述： 保存文件
     */
    public static void saveFile(Context context, String filePath, String content) {
        FileUtils.saveFile(context, filePath, content);
    }

    /**
     * 描述： 从asset加载文件
     */
    public static String readAsset(Context context, String filePath) {
        return FileUtils.readAsset(context, filePath);
    }
}
