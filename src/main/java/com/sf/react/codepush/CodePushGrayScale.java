/*
 * Gathers a snapshot of the running app and device, such as package name, device id, app version
 * and OS details, into one object when it is built from a React application context. The
 * constructor fills most fields, reading the package name from the context and the rest from
 * CodePushLaunchHelper. Getters expose part of that data, and toString prints every field.
 */
package com.sf.react.codepush;

import com.facebook.react.bridge.ReactApplicationContext;
import com.sf.react.codepush.load.CodePushLaunchHelper;

public class CodePushGrayScale {

    /**
     * The constructor leaves appKey, appCode and userId, plus hotfixVersionCode through
     * preVersionCode, unset, so they stay null and print as null in toString.
     */
    private String appKey = null;
    private String appCode = null;
    private String appId;
    private String deviceId;
    private String userId = null;
    private int versionCode;
    private String appVersion;
    private String hotfixVersionCode;
    private String hotfixVersionName;
    private int os;
    private String osVersion;
    private String manufacture;
    private String model;
    private String channel;
    private String location;
    private String customTag;
    private String preVersionCode;

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppId() {
        return appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getOs() {
        return os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getManufacture() {
        return manufacture;
    }

    public String getModel() {
        return model;
    }

    /**
     * Each value is read once, here, and getters return these stored copies. Later changes on the
     * device are not picked up.
     */
    public CodePushGrayScale(ReactApplicationContext mContext) {
        super();
        this.appId = mContext.getPackageName();
        this.deviceId = CodePushLaunchHelper.getDeviceId(mContext);
        this.versionCode = CodePushLaunchHelper.getVersionCode(mContext);
        this.appVersion = CodePushLaunchHelper.getAppVersion(mContext);
        // os is fixed at 0 whatever the device reports. Only osVersion, manufacture and model come
        // from the helper.
        this.os = 0;
        this.osVersion = CodePushLaunchHelper.getOsVersion();
        this.manufacture = CodePushLaunchHelper.getManufacturer();
        this.model = CodePushLaunchHelper.getModel();
    }

    @Override
    public String toString() {
        // Lists every field, including those with no getter. Unset strings appear as the text null
        // inside quotes, for example appKey='null'.
        return "CodePushGrayScale{" +
                "appKey='" + appKey + '\'' +
                ", appCode='" + appCode + '\'' +
                ", appId='" + appId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", userId='" + userId + '\'' +
                ", versionCode=" + versionCode +
                ", appVersion='" + appVersion + '\'' +
                ", hotfixVersionCode='" + hotfixVersionCode + '\'' +
                ", hotfixVersionName='" + hotfixVersionName + '\'' +
                ", os=" + os +
                ", osVersion='" + osVersion + '\'' +
                ", manufacture='" + manufacture + '\'' +
                ", model='" + model + '\'' +
                ", channel='" + channel + '\'' +
                ", location='" + location + '\'' +
                ", customTag='" + customTag + '\'' +
                ", preVersionCode='" + preVersionCode + '\'' +
                '}';
    }
}
