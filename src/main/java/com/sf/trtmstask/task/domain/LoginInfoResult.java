/*
 * Takes a snapshot of the logged-in account, app version, device, network and last known location
 * into one serializable object when it is constructed. The constructor reads each value from
 * stored preferences, device helpers, Android Build constants and the application singleton,
 * passes them through the setters, and logs the finished object. Most String setters trim and keep
 * null as null. loginType and loginTm are never set by the constructor, so they keep their
 * defaults, 0 and null, until a caller sets them.
 */
package com.sf.trtmstask.task.domain;

import android.content.Context;
import android.os.Build;

import com.sf.app.library.logger.Logger2;
import com.sf.framework.TransitApplication;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.DeviceUtil;
import com.sf.itsp.domain.AppType;
import com.sf.itsp.util.AppPreferences;
import com.sf.trtms.enterprise.R;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

/**
 * Can only be built with an Android Context; the class declares no no-argument constructor.
 */
public class LoginInfoResult implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final String TAG = "LoginInfoResult";

    /**
     * 登陆工号
     */
    private String loginNum;
    /**
     * 用户角色 1 司机
     */
    private int loginRoleType;
    /**
     * 工号所属网点编码
     */
    private String deptCode;
    /**
     * 登陆类型
     */
    private int loginType;
    /**
     * 登陆注销时间
     */
    private String loginTm;
    /**
     * 设备类型
     */
    private int deviceType;

    /**
     * 手机软件类型
     */
    private int appType;
    /**
     * 版本号
     */
    private String versionNum;
    /**
     * 版本更新时间
     */
    private String versionUpdateTm;
    /**
     * 设备编码
     */
    private String deviceSerial;
    /**
     * 设备名称
     */
    private String deviceName;
    /**
     * 本地版本
     */
    private String deviceLocalVersion;
    /**
     * 操作系统类型
     */
    private String deviceOsType;
    /**
     * 操作系统版本
     */
    private String deviceOsVersion;
    /**
     * 设备生产商
     */
    private String deviceManufacture;
    /**
     * 屏幕尺寸
     */
    private String deviceScreenSize;
    /**
     * 屏幕分辨率
     */
    private String deviceScreenResolving;
    /**
     * Mac地址
     */
    private String macAddress;
    /**
     * 网络类型
     */
    private String netType;
    /**
     * 网络运营商
     */
    private String netOperator;
    /**
     * 经度
     */
    private String longitude;
    /**
     * 纬度
     */
    private String latitude;

    /**
     * The application singleton must already hold a user type and location info, because the
     * constructor calls methods straight on the results of getUserType() and getLocationInfo().
     */
    public LoginInfoResult(Context context) {
        setLoginNum(AppPreferences.getLoginAccountId(context));
        // deptCode starts as an empty string rather than null; the constructor has no source for
        // it.
        setDeptCode("");
        setVersionNum(DeviceUtil.getAppVersionName(context));
        // A driver user type gives role code 1 and any other user type gives 0, matching the field
        // note that 1 means driver.
        setLoginRoleType(TransitApplication.getInstance().getUserType().isDriver ? 1 : 0);
        // deviceType is 0 for every instance built by this constructor.
        setDeviceType(0);
        // appType is the int that AppType.getType returns for the user type's app name.
        setAppType(AppType.getType(TransitApplication.getInstance().getUserType().getAppName()));
        // The stored update time is read as epoch milliseconds by Date(long) and then formatted,
        // so versionUpdateTm holds formatted text rather than a number.
        Date dt = new Date(AppPreferences.getVersionUpdateTime(context));
        String vut = DateTimeUtil.formatDateTime(dt);
        setVersionUpdateTm(vut);
        setDeviceSerial(DeviceUtil.getDeviceId(context));
        setDeviceName(Build.MODEL);
        // deviceLocalVersion receives the default locale's country code, for example "US" under an
        // en_US locale, not a version number.
        setDeviceLocalVersion(Locale.getDefault().getCountry());
        // The OS type is a fixed literal, while the OS version and manufacturer come from
        // android.os.Build.
        setDeviceOsType("android");
        setDeviceOsVersion(Build.VERSION.RELEASE);
        setDeviceManufacture(Build.MANUFACTURER);
        // The helper's numeric result is turned into text with String.valueOf, so a screen size of
        // 5.5 is stored as "5.5".
        setDeviceScreenSize(String.valueOf(DeviceUtil.getScreenSizeInches(context)));
        setDeviceScreenResolving(DeviceUtil.getScreenResolution(context));
        setMacAddress(DeviceUtil.getWifiMacAddress());
        setNetType(DeviceUtil.getNetworkType(context));
        setNetOperator(DeviceUtil.getSimOperatorName(context));
        // Longitude and latitude are read once from the current location info and stored as text;
        // later location changes do not update this object.
        setLongitude(String.valueOf(TransitApplication.getInstance().getLocationInfo().getLongitude()));
        setLatitude(String.valueOf(TransitApplication.getInstance().getLocationInfo().getLatitude()));

        // Runs last so the logged dump, a localized label followed by toString(), shows every
        // value set above.
        Logger2.log(TAG, context.getString(R.string.user_device_info) + toString());
    }

    public String getLoginNum() {
        return loginNum;
    }

    public void setLoginNum(String loginNum) {
        // A login account id " 1001 " is stored as "1001"; null stays null.
        this.loginNum = loginNum == null ? null : loginNum.trim();
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode == null ? null : deptCode.trim();
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getLoginTm() {
        return loginTm;
    }

    public void setLoginTm(String loginTm) {
        // Unlike most text setters here, setLoginTm stores its argument as given, without
        // trimming.
        this.loginTm = loginTm;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum == null ? null : versionNum.trim();
    }

    public int getLoginRoleType() {
        return loginRoleType;
    }

    public void setLoginRoleType(int loginRoleType) {
        this.loginRoleType = loginRoleType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getVersionUpdateTm() {
        return versionUpdateTm;
    }

    public void setVersionUpdateTm(String versionUpdateTm) {
        // No trimming here either; the constructor passes the formatted date text straight
        // through.
        this.versionUpdateTm = versionUpdateTm;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial == null ? null : deviceSerial.trim();
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName == null ? null : deviceName.trim();
    }

    public String getDeviceLocalVersion() {
        return deviceLocalVersion;
    }

    public void setDeviceLocalVersion(String deviceLocalVersion) {
        this.deviceLocalVersion = deviceLocalVersion == null ? null : deviceLocalVersion.trim();
    }

    public String getDeviceOsType() {
        return deviceOsType;
    }

    public void setDeviceOsType(String deviceOsType) {
        this.deviceOsType = deviceOsType == null ? null : deviceOsType.trim();
    }

    public String getDeviceOsVersion() {
        return deviceOsVersion;
    }

    public void setDeviceOsVersion(String deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion == null ? null : deviceOsVersion.trim();
    }

    public String getDeviceManufacture() {
        return deviceManufacture;
    }

    public void setDeviceManufacture(String deviceManufacture) {
        this.deviceManufacture = deviceManufacture == null ? null : deviceManufacture.trim();
    }

    public String getDeviceScreenSize() {
        return deviceScreenSize;
    }

    public void setDeviceScreenSize(String deviceScreenSize) {
        this.deviceScreenSize = deviceScreenSize == null ? null : deviceScreenSize.trim();
    }

    public String getDeviceScreenResolving() {
        return deviceScreenResolving;
    }

    public void setDeviceScreenResolving(String deviceScreenResolving) {
        this.deviceScreenResolving = deviceScreenResolving == null ? null : deviceScreenResolving.trim();
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress == null ? null : macAddress.trim();
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType == null ? null : netType.trim();
    }

    public String getNetOperator() {
        return netOperator;
    }

    public void setNetOperator(String netOperator) {
        this.netOperator = netOperator == null ? null : netOperator.trim();
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude == null ? null : longitude.trim();
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude == null ? null : latitude.trim();
    }

    @Override
    public String toString() {
        // Prints fields in declaration order after the identity hash, since hashCode is not
        // overridden here, and ends with the static serialVersionUID.
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" [");
        sb.append("Hash = ").append(hashCode());
        sb.append(", loginNum=").append(loginNum);
        sb.append(", loginRoleType=").append(loginRoleType);
        sb.append(", deptCode=").append(deptCode);
        sb.append(", loginType=").append(loginType);
        sb.append(", loginTm=").append(loginTm);
        sb.append(", deviceType=").append(deviceType);
        sb.append(", appType=").append(appType);
        sb.append(", versionNum=").append(versionNum);
        sb.append(", versionUpdateTm=").append(versionUpdateTm);
        sb.append(", deviceSerial=").append(deviceSerial);
        sb.append(", deviceName=").append(deviceName);
        sb.append(", deviceLocalVersion=").append(deviceLocalVersion);
        sb.append(", deviceOsType=").append(deviceOsType);
        sb.append(", deviceOsVersion=").append(deviceOsVersion);
        sb.append(", deviceManufacture=").append(deviceManufacture);
        sb.append(", deviceScreenSize=").append(deviceScreenSize);
        sb.append(", deviceScreenResolving=").append(deviceScreenResolving);
        sb.append(", macAddress=").append(macAddress);
        sb.append(", netType=").append(netType);
        sb.append(", netOperator=").append(netOperator);
        sb.append(", longitude=").append(longitude);
        sb.append(", latitude=").append(latitude);
        sb.append(", serialVersionUID=").append(serialVersionUID);
        sb.append("]");
        return sb.toString();
    }
}
