/*
 * A serializable vehicle record with id, plate number, weight, load capacity, type, carrier, a
 * check flag with its reason, and two source codes. Two string constants name external vehicle
 * kinds.
 */
package com.sf.contacts.domain;

import java.io.Serializable;

public class Vehicle implements Serializable{
	private long id;
	private String number;
	private double weight;
	private double effectLoadCapacity;
	private String type;
	private long carrierId;
	private String reason;
	private boolean isNeedCheck;

	private String outVehicleSource;
	private String vehicleSource;
	
	public Vehicle() {}
	/**
	 * Sets only id and number. The numeric fields stay 0, the strings stay null and isNeedCheck
	 * stays false.
	 */
	public Vehicle(long id, String number) {
		super();
		this.id = id;
		this.number = number;
	}

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public double getWeight() {
		return weight;
	}
	public String getType() {
		return type;
	}	
	public String getNumber() {
		return number;
	}
	public long getCarrierId() {
		return carrierId;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public void setWeight(double weight) {
		this.weight = weight;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setCarrierId(long carrierId) {
		this.carrierId = carrierId;
	}
	public String getOutVehicleSource() {
		return outVehicleSource;
	}
	public void setOutVehicleSource(String outVehicleSource) {
		this.outVehicleSource = outVehicleSource;
	}
	public String getVehicleSource() {
		return vehicleSource;
	}
	public void setVehicleSource(String vehicleSource) {
		this.vehicleSource = vehicleSource;
	}
	
	public double getEffectLoadCapacity() {
		return effectLoadCapacity;
	}
	public void setEffectLoadCapacity(double effectLoadCapacity) {
		this.effectLoadCapacity = effectLoadCapacity;
	}
	
	
	/**
	 * This accessor pair follows the isX/setX pattern, so the bean property is named needCheck,
	 * not isNeedCheck.
	 */
	public boolean isNeedCheck() {
		return isNeedCheck;
	}
	public void setNeedCheck(boolean isNeedCheck) {
		this.isNeedCheck = isNeedCheck;
	}
	
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	/**
	 * These are String codes rather than enum values, so comparisons with them need equals instead
	 * of ==.
	 */
	public static final String EXTERNAL_VEHICLE="1";//外协车
	public static final String EXTERNAL_OUT_VEHICLE="2";//外协外调车辆 	
	
}
