/*
 * Pairs the config in use with the one before it; their versions are sent as configVersion and
 * preVersionCode.
 */
package com.sf.appupdater.model;

public class ConfigInfoPair {
    public ConfigInfo current;
    public ConfigInfo previous;

    public ConfigInfoPair(ConfigInfo current, ConfigInfo previous) {
        this.current = current;
        this.previous = previous;
    }
}
