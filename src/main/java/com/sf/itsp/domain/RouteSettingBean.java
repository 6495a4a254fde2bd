/*
 * Mutable Serializable record of one bidding line: id, origin and destination city names with
 * their codes, and two int flags. Every field has a getter and a setter.
 */
package com.sf.itsp.domain;

import java.io.Serializable;

/**
 * A preferred line (origin city to destination city) for bidding. enableFlag 1 means the line is
 * used, enableMsgFlag 1 means its messages are on.
 */
public class RouteSettingBean implements Serializable {

    private long id;
    /**
     * Name and code are separate fields with no check that they agree, so set both together.
     */
    private String originCity;
    private String originCityCode;
    private String destinationCity;
    private String destinationCityCode;
    /**
     * Only 1 means on, so the default 0 of a new object starts the line and its messages as off.
     */
    private int enableFlag;
    private int enableMsgFlag;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOriginCity() {
        return originCity;
    }

    public void setOriginCity(String originCity) {
        this.originCity = originCity;
    }

    public String getOriginCityCode() {
        return originCityCode;
    }

    public void setOriginCityCode(String originCityCode) {
        this.originCityCode = originCityCode;
    }

    public String getDestinationCity() {
        return destinationCity;
    }

    public void setDestinationCity(String destinationCity) {
        this.destinationCity = destinationCity;
    }

    public String getDestinationCityCode() {
        return destinationCityCode;
    }

    public void setDestinationCityCode(String destinationCityCode) {
        this.destinationCityCode = destinationCityCode;
    }

    public int getEnableFlag() {
        return enableFlag;
    }

    public void setEnableFlag(int enableFlag) {
        this.enableFlag = enableFlag;
    }

    public int getEnableMsgFlag() {
        return enableMsgFlag;
    }

    public void setEnableMsgFlag(int enableMsgFlag) {
        this.enableMsgFlag = enableMsgFlag;
    }
}
