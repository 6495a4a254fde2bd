/*
 * Builds the request signature used by the event factories: an MD5 over the channel, the hex MD5
 * of the app version and the timestamp, rendered as lowercase hex.
 */
package com.sf.gather.util;

import com.sf.gather.config.StatsController;
import com.sf.gather.log.Logger2;

import java.security.MessageDigest;

/**
 * Hash算法工具
 */
public class HashUtil {


    /**
     * 十六进制字符表
     */
    private static final char[] HEX_CHARS =
            "0123456789ABCDEF".toCharArray();

    /**
     * bytes 转为 HEX 字符串
     *
     * @param bytes source
     * @return hex string
     */
    public static String toHex(byte[] bytes) {
        char chars[] = new char[2 * bytes.length];
        for (int i = 0; i < bytes.length; ++i) {
            // Masking makes the byte unsigned, e.g. byte -91 becomes 165 (0xA5), giving characters
            // a and 5 after lowercasing.
            int b = bytes[i] & 0xFF;
            chars[2 * i] = HEX_CHARS[b >>> 4];
            chars[2 * i + 1] = HEX_CHARS[b & 0x0F];
        }
        return new String(chars).toLowerCase();
    }

    /**
     * lib Sign
     */
    public static String signRequest(long timeStamp, StatsController config) {
        return md5Sign(timeStamp, config.getAppVersion(), config.getChannel());
    }

    /**
     * MD5签名
     */
    public static String md5Sign(long timeStamp, String appVer, String ch) {
        // On any failure the empty string is returned, e.g. when appVer is null.
        String appKey = "";
        try {
            // digest() also resets the instance, so the second update starts from a clean state
            // and hashes only the concatenated string.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // 1, md5(appVer.getBytes())
            md5.update(appVer.getBytes("UTF-8"));
            // 2. md5(ch + md5(appVer.getBytes()) + timeStamp)
            md5.update((ch + toHex(md5.digest()) + timeStamp)
                    .getBytes());
            appKey = toHex(md5.digest());
        } catch (Exception e) {
            Logger2.errorWithThrowable("Tag.SfGather", "", e);
        }
        return appKey;
    }

}
