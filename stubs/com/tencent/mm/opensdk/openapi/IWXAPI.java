/*
 * Stand-in for the WeChat open SDK's IWXAPI (com.tencent.mm.opensdk; not served by Maven Central):
 * only the two checks the app makes before sharing to WeChat.
 */
package com.tencent.mm.opensdk.openapi;

public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();
}
