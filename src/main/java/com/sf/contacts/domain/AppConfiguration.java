/*
 * Holds a configuration key name and its value, readable only through getters; this class never
 * assigns them.
 */
package com.sf.contacts.domain;

import java.io.Serializable;

public class AppConfiguration implements Serializable {

    private String keyName, configurationValue;

    public String getKeyName() {
        return keyName;
    }

    public String getConfigurationValue() {
        return configurationValue;
    }
}
