package com.tencent.tinker.loader.shareutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Stand-in for Tencent Tinker's SharePatchFileUtil (hot-fix engine, can't be had here): file checks
 * and the MD5 of a patch file.
 */
public class SharePatchFileUtil {

    /**
     * A readable, non-empty regular file.
     */
    public static boolean isLegalFile(File file) {
        return file != null && file.isFile() && file.canRead() && file.length() > 0;
    }

    /**
     * Lower-case hex MD5 of the file, or null when it can't be read.
     */
    public static String getMD5(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
