/*
 * Gives a device id that is cached for the process. The first call hashes ANDROID_ID plus a
 * '#'-joined list of Build fields into a name-based UUID, and later calls return the cached
 * string. volatile plus the check repeated inside the lock means threads racing on the first call
 * generate it only once.
 */
package com.sf.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 设备ID工具类
 */
public class DeviceIdUtil {

    private static volatile String deviceId;

    public static String getDeviceId(Context context) {
        // A null or empty cached value counts as not yet generated.
        if(TextUtils.isEmpty(deviceId)) {
            synchronized(DeviceIdUtil.class) { // 双重检查锁
                if(TextUtils.isEmpty(deviceId)) {
                    deviceId = generateDeviceId(context);
                }
            }
        }

        return deviceId;
    }

    /**
     * 使用Android ID和设备信息生成DeviceID，然后取UUID；编码失败时返回Android ID
     */
    private static String generateDeviceId(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String source = deviceId + "#" + getDeviceInfo();

        // 由拼接的字符串生成基于名称的UUID
        try {
            // nameUUIDFromBytes gives an MD5-based version 3 UUID, so the same ANDROID_ID and
            // Build values always give the same id.
            UUID uuid = UUID.nameUUIDFromBytes(source.getBytes("utf8"));
            deviceId = uuid.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return deviceId;
    }

    /**
     * 获取设备的信息
     * 工具内部调用
     */
    private static String getDeviceInfo() {
        return Build.BOARD + "#" +
                Build.BRAND + "#" +
                Build.CPU_ABI + "#" +
                Build.DEVICE  + "#" +
                Build.DISPLAY  + "#" +
                Build.HOST  + "#" +
                Build.ID  + "#" +
                Build.MANUFACTURER + "#" +
                Build.MODEL  + "#" +
                Build.PRODUCT + "#" +
                Build.TAGS  + "#" +
                Build.TYPE  + "#" +
                Build.USER + "#" +
                Build.SERIAL;
    }
}
