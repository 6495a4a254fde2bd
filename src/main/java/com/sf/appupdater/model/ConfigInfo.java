/*
 * Holds one config check result; hasUpgrade counts any positive upgradeType as an update, and
 * targetVersionRange is a colon-separated range of app version codes.
 */
package com.sf.appupdater.model;

public class ConfigInfo {
    public int upgradeType;

    public int configVersion;

    public String targetVersionRange;
    public String config;

    @Override
    public String toString() {
        return "ConfigInfo{" +
                "upgradeType=" + upgradeType +
                ", configVersion=" + configVersion +
                ", targetVersionRange='" + targetVersionRange + '\'' +
                ", config='" + config + '\'' +
                '}';
    }

    public boolean hasUpgrade() {
        return upgradeType > 0;
    }
}
