/*
 * Fallback millisecond intervals that PatchSettings returns when a stored value is zero or
 * negative.
 */
package com.sf.appupdater.tinkerpatch.config;

public class PatchDefaults {

    public static long defaultKillOtherWaitTime = 3 *60* 60 * 1000;// 3小时
    public static long defaultKillHeartbeatInterval = 6 *60* 1000;// 6分钟
    public static long defaultUpdateCheckHeartbeatInterval = 3 *60* 60 * 1000;// 3小时
}
