/*
 * Describes an outside vehicle to be checked: code, type, tonnage, source code and effective load
 * capacity, plus a flag for whether the check should run. The only logic is canModifyVehicleTon,
 * which allows the tonnage to be edited for one source code only.
 */
package com.sf.trtmstask.task.domain;

public class ExternallyHiredCheck {
    /**
     * Source codes are compared as strings, so "2" matches OUT_SIDE_SUPPORT but " 2" or "02" does
     * not.
     */
    private static final String SELF_SUPPORT="0";//自有
    private static final String CARRIER_SUPPORT="1";//承运商
    private static final String OUT_SIDE_SUPPORT="2";//转外包
    private static final String OUT_SOURCING_SUPPORT = "3"; //外協
    /** 外转车辆编码 **/
    private String vehicleCode;
    /** 外转车辆类型 **/
    private String vehicleType;
    /** 外转车辆吨位 **/
    private String vehicleTon;
    /** 外转车辆来源 （0自有，1承运商，2转外包）**/
    private String outVehicleSource;
    /**车辆有效装载量*/
    private double effectLoadCapacity;
    /**是否进行外转车辆校验**/
    private boolean isNeedCheck;
    
	/**
	 * Calls equals on the constant, so a null outVehicleSource returns false instead of throwing.
	 */
	public boolean canModifyVehicleTon() {
		return OUT_SIDE_SUPPORT.equals(outVehicleSource);
	}
	public String getVehicleCode() {
		return vehicleCode;
	}
	public void setVehicleCode(String vehicleCode) {
		this.vehicleCode = vehicleCode;
	}
	public String getVehicleType() {
		return vehicleType;
	}
	public void setVehicleType(String vehicleType) {
		this.vehicleType = vehicleType;
	}
	public String getVehicleTon() {
		return vehicleTon;
	}
	public void setVehicleTon(String vehicleTon) {
		// Tonnage is kept as text; parsing it is left to callers.
		this.vehicleTon = vehicleTon;
	}
	public String getOutVehicleSource() {
		return outVehicleSource;
	}
	public void setOutVehicleSource(String outVehicleSource) {
		this.outVehicleSource = outVehicleSource;
	}
	public double getEffectLoadCapacity() {
		return effectLoadCapacity;
	}
	public void setEffectLoadCapacity(double effectLoadCapacity) {
		this.effectLoadCapacity = effectLoadCapacity;
	}
	public boolean isNeedCheck() {
		return isNeedCheck;
	}
	public void setNeedCheck(boolean isNeedCheck) {
		this.isNeedCheck = isNeedCheck;
	} 
   
}
