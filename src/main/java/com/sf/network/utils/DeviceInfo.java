/*
 * Gathers a one-time snapshot of device, OS, screen, locale and SIM details from DeviceUtils when
 * constructed, and serialises that snapshot to JSON in toString. Every value is read once in the
 * constructor, so later changes such as a new locale or SIM are not reflected. toString hands the
 * whole object to JsonUtils.toJson, which reads each field through a getter with a matching name
 * declared on this class.
 */
package com.sf.network.utils;

import android.content.Context;

import java.util.Locale;

public class DeviceInfo {
    /**
     * Empty when READ_PHONE_STATE is not granted or the lookup throws.
     */
    private String imei;
    /** IMSI */
    private String imsi;
    /** Device MAC address */
    private String macAddress;
    /** SDK int */
    private int sdkInt;
    /** SDK version from Build.VERSION.SDK,Deprecated use getSdkInt instead。 */
    private String sdkVersion;
    /** CODENAME */
    private String codename;
    /** screen resolution */
    private String resolution;
    /** brand */
    private String brand;
    /** Device ID */
    private String deviceId;

    /** cpu arch */
    private String cpuAbi;
    /** cpu 2 */
    private String cpuAbi2;

    /** language */
    private String language;

    /** Telecom operators */
    private String simOperatorName;
    private String simOperatorNameAlt;
    private String simOperator;
    private String simCountryIso;

    public DeviceInfo(Context context) {
        // Calls that take the context are gated on permissions and return "" when denied, except
        // the SIM readers, which pass any exception on to the caller.
        this.imei = DeviceUtils.getImei(context);
        this.imsi = DeviceUtils.getImsi(context);
        this.macAddress = DeviceUtils.getMacAddress(context);
        this.sdkInt = DeviceUtils.getSdkInt();
        this.sdkVersion = DeviceUtils.getSdkVersion();
        this.codename = DeviceUtils.getCodename();
        this.resolution = DeviceUtils.getResolution(context);
        this.brand = DeviceUtils.getBrand();
        this.deviceId = DeviceUtils.getDeviceId(context);
        this.cpuAbi=DeviceUtils.getCpuAbi();
        this.cpuAbi2=DeviceUtils.getCpuAbi2();
        // Language code of the default locale at construction time, for example "en".
        this.language = Locale.getDefault().getLanguage();
        this.simOperatorName = DeviceUtils.getSimOperatorName(context);
        this.simOperatorNameAlt = DeviceUtils.getSimOperatorName(context);
        this.simOperator = DeviceUtils.getSimOperator(context);
        this.simCountryIso = DeviceUtils.getSimCountryIso(context);
    }

    @Override
    public String toString() {
        // A field with no matching getter gets a null value in JsonUtils.toJson.
        return JsonUtils.toJson(this);
    }
}
