/*
 * Holds the route, schedule and load of a transit order as a Serializable base bean. isStop is
 * protected, so subclasses can write it directly. Origin and destination each have a code, city
 * and address, but only the city and address have setters. The codes, creation date, transport
 * times, outsourced type, line level and business type have only getters, so reflection, such as
 * deserialization, has to fill them.
 */
package com.sf.contacts.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * Route, schedule and load of a transit order, shared by tasks and requirements.
 */
public class TransitOrder implements Serializable {

    private long id;
    /**
     * Start and end dates are the caller's Date objects, and no check keeps the start before the
     * end.
     */
    private Date startDate;
    private Date endDate;
    private Date createDate;
    private String originCode;
    private String originCity;
    private String originAddress;
    private String destinationCode;
    private String destinationCity;
    private String destinationAddress;
    /**
     * 1 means non-stop.
     */
    protected int isStop;
    /**
     * totalMiles is a double, unlike CustomizeTaskLog.miles, which is an int.
     */
    private double totalMiles;
    private int transportTimes;
    /**
     * capacityWeight defaults to 0.0, and its setter accepts any value, negatives included.
     */
    private double capacityWeight;
    private String vehicleType;
    private int outsourcedType;
    private int lineLevel;
    private int bizType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public String getOriginCode() {
        return originCode;
    }

    public String getOriginCity() {
        return originCity;
    }

    public void setOriginCity(String originCity) {
        this.originCity = originCity;
    }

    public String getOriginAddress() {
        return originAddress;
    }

    public void setOriginAddress(String originAddress) {
        this.originAddress = originAddress;
    }

    public String getDestinationCode() {
        return destinationCode;
    }

    public String getDestinationCity() {
        return destinationCity;
    }

    public void setDestinationCity(String destinationCity) {
        this.destinationCity = destinationCity;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public int getIsStop() {
        return isStop;
    }

    /**
     * Takes any int; subclasses may also write isStop directly and bypass this setter.
     */
    public void setIsStop(int isStop) {
        this.isStop = isStop;
    }

    public double getTotalMiles() {
        return totalMiles;
    }

    public void setTotalMiles(double totalMiles) {
        this.totalMiles = totalMiles;
    }

    public int getTransportTimes() {
        return transportTimes;
    }

    public double getCapacityWeight() {
        return capacityWeight;
    }

    public void setCapacityWeight(double capacityWeight) {
        this.capacityWeight = capacityWeight;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public int getOutsourcedType() {
        return outsourcedType;
    }

    public int getLineLevel() {
        return lineLevel;
    }

    public int getBizType() {
        return bizType;
    }
}
