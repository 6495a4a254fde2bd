/*
 * MD5 and HMAC-MD5 digests, written as lowercase hex by toHex; each method prints the error and
 * returns null when hashing fails.
 */
package com.sf.appupdater.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HashUtils {

    /**
     * 字符串的MD5，小写十六进制
     */
    public static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Hashes the UTF-8 bytes; a null str ends in the catch and returns null.
            return toHex(digest.digest(str.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 文件的MD5，小写十六进制；读取失败时返回null
     */
    public static String md5File(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads in 8 KB blocks, so a large file is hashed without being loaded whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            FileUtils.closeQuietly(in);
        }
    }

    public static String hmacMd5Hex(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            // The key and the data are both taken as UTF-8 bytes.
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacMD5"));
            return toHex(mac.doFinal(data.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        // Two characters per byte, so the 16 bytes of an MD5 digest give 32 characters.
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Writes the high nibble, then the low one, each as one lowercase digit; the & 0x0F
            // undoes sign extension, so the byte -1 (0xFF) gives (-1 >> 4) & 0x0F = 15 and 15,
            // that is, ff.
            sb.append(Character.forDigit((b >> 4) & 0x0F, 16)).append(Character.forDigit(b & 0x0F, 16));
        }
        return sb.toString();
    }
}
