/*
 * Describes an assignable driver as a Serializable bean. The four-argument constructor fills id,
 * name, user name and type and leaves the other fields null or 0. Telephone and source can be set
 * afterwards. License type, driving experience and employee code have no setter, so only
 * reflection, as in deserialization, fills them.
 */
package com.sf.contacts.domain;

import java.io.Serializable;

/**
 * A driver that can be assigned to a task. driverSource "2" marks an externally hired driver.
 */
public class Driver implements Serializable {

    private long id;
    private String name;
    private String userName;
    private int type;
    private String telephone;
    /**
     * driverSource is a String, so test it with "2".equals(driverSource), not ==.
     */
    private String driverSource;
    private String drivingLicenseType;
    private int drivingExperience;
    private String empCode;

    /**
     * The no-argument constructor is for reflective creation; every field starts at null or 0.
     */
    public Driver() {
    }

    public Driver(long id, String name, String userName, int type) {
        this.id = id;
        this.name = name;
        this.userName = userName;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getDriverSource() {
        return driverSource;
    }

    public void setDriverSource(String driverSource) {
        this.driverSource = driverSource;
    }

    public String getDrivingLicenseType() {
        return drivingLicenseType;
    }

    public int getDrivingExperience() {
        return drivingExperience;
    }

    public String getEmpCode() {
        return empCode;
    }
}
