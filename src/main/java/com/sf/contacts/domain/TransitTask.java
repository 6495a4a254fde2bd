/*
 * A transit task that extends TransitOrder with the assigned driver, copilot and vehicle details,
 * a numeric state, abnormal flags, source codes and a list of ChildTask entries. The state and
 * abnormal checks turn the int fields into booleans by comparing them with TaskStateType codes and
 * NormalType ordinals, so those enums fix what the stored numbers mean. Most other members are
 * plain accessors that store and return values unchanged.
 */
package com.sf.contacts.domain;

import java.util.List;

/**
 * 中转车次
 */
public class TransitTask  extends TransitOrder{

	/**
	 * Primitive long, so an unset driver reads 0 rather than null; the same holds for copilotId
	 * and vehicleId.
	 */
	private long driverId;
	private String mainDriverName;
	
	private long copilotId;
	private String copilotName; //副班名称

	private long vehicleId;
	private String vehicleNumber;
	/**
	 * Holds a TaskStateType.type code. Its default of 0 matches UnAssignment.type, so a new object
	 * reports isUnAssignment() as true until a state is set.
	 */
	private int state;
	private String conveyanceName;
	private int hasAbnormal;
	/**
	 * isAbnormal() compares this with NormalType.Abnormal.ordinal(), which is 1; Normal's ordinal
	 * is 0.
	 */
	private int isAbnormal;
	private String mainDriverAccount;   //主班账号
	private String copilotAccount;      //副班账号
	private String mainDriverTel;       //主班电话号码
	private Integer driverType;         //主班类型
	private Integer copilotType;        //副班类型
	private int requireSource;          //派车审批来源
	private String sealVehicleLabel;    //车辆封签标签
	
	/**
	 * Protected, so subclasses can read it directly. Its getter is named getChildTaskList, while
	 * its setter keeps the field's name.
	 */
	protected List<ChildTask> driverTaskDetailList;
	
	private String carrierCode;
	private String deptCode;
	
	private String vehicleSource;          //车辆来源编号
	private String mainDriverSource;       //主班来源编号
	private String copilotDriverSource;    //副班来源编号
	private String outVehicleSource;       //外协车来源编号
	private String fieldBak22;             //车辆类型
	private String userPhone;              //用户电话
	private String vehicleTon;         //车辆相关  数据配送，车型、标签

	public long getDriverId() {
		return driverId;
	}
	public void setDriverId(long driverId) {
		this.driverId = driverId;
	}
	public String getMainDriverName() {
		return mainDriverName;
	}
	public void setMainDriverName(String mainDriverName) {
		this.mainDriverName = mainDriverName;
	}
	public long getCopilotId() {
		return copilotId;
	}
	public void setCopilotId(long copilotId) {
		this.copilotId = copilotId;
	}
	public String getCopilotName() {
		return copilotName;
	}
	public void setCopilotName(String copilotName) {
		this.copilotName = copilotName;
	}
	public long getVehicleId() {
		return vehicleId;
	}
	public void setVehicleId(long vehicleId) {
		this.vehicleId = vehicleId;
	}
	public String getVehicleNumber() {
		return vehicleNumber;
	}
	public void setVehicleNumber(String vehicleNumber) {
		this.vehicleNumber = vehicleNumber;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getHasAbnormal() {
		return hasAbnormal;
	}
	public void setHasAbnormal(int hasAbnormal) {
		this.hasAbnormal = hasAbnormal;
	}
	public int getIsAbnormal() {
		return isAbnormal;
	}
	/**
	 * Returns the stored list reference, so changes the caller makes to it show up in this object.
	 * Returns null if the list was never set.
	 */
	public List<ChildTask> getChildTaskList() {
		return driverTaskDetailList;
	}
	public void setDriverTaskDetailList(List<ChildTask> driverTaskDetailList) {
		this.driverTaskDetailList = driverTaskDetailList;
	}
	public void setIsAbnormal(int isAbnormal) {
		this.isAbnormal = isAbnormal;
	}
	/**
	 * Example: state 0 gives true here, while state 1 (Pending) or 2 (Running) gives false.
	 */
	public boolean isUnAssignment(){
		return state==TaskStateType.UnAssignment.type;
	}
	public boolean isPending(){
		return state==TaskStateType.Pending.type;
	}
	public boolean isRunning(){
		return state==TaskStateType.Running.type;
	}
	public boolean hasStop(){
		return isStop==1?false:true;
	}
	public String getConveyanceName() {
		return conveyanceName;
	}
	public void setConveyanceName(String conveyanceName) {
		this.conveyanceName = conveyanceName;
	}
	public String getMainDriverAccount() {
		return mainDriverAccount;
	}
	public void setMainDriverAccount(String mainDriverAccount) {
		this.mainDriverAccount = mainDriverAccount;
	}
	public String getCopilotAccount() {
		return copilotAccount;
	}
	public void setCopilotAccount(String copilotAccount) {
		this.copilotAccount = copilotAccount;
	}
	public String getMainDriverTel() {
		return mainDriverTel;
	}
	public void setMainDriverTel(String mainDriverTel) {
		this.mainDriverTel = mainDriverTel;
	}
	public Integer getDriverType() {
		return driverType;
	}
	public void setDriverType(Integer driverType) {
		this.driverType = driverType;
	}
	public Integer getCopilotType() {
		return copilotType;
	}
	public void setCopilotType(Integer copilotType) {
		this.copilotType = copilotType;
	}
	public int getRequireSource() {
		return requireSource;
	}
	public void setRequireSource(int requireSource) {
		this.requireSource = requireSource;
	}
	public String getSealVehicleLabel() {
		return sealVehicleLabel;
	}
	public void setSealVehicleLabel(String sealVehicleLabel) {
		this.sealVehicleLabel = sealVehicleLabel;
	}
	/**
	 * The match is by ordinal, so reordering NormalType or inserting values into it would change
	 * which stored numbers count as abnormal.
	 */
	public boolean isAbnormal() {
	    return getIsAbnormal() == NormalType.Abnormal.ordinal();
	}
	public String getCarrierCode() {
		return carrierCode;
	}
	public void setCarrierCode(String carrierCode) {
		this.carrierCode = carrierCode;
	}
	public String getDeptCode() {
        return deptCode;
    }
    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }
	/**
	 * No setter is declared for this field or the next three source codes, so these methods can
	 * only read them.
	 */
	public String getVehicleSource() {
		return vehicleSource;
	}
	public String getMainDriverSource() {
		return mainDriverSource;
	}
	public String getCopilotDriverSource() {
		return copilotDriverSource;
	}
	public String getOutVehicleSource() {
		return outVehicleSource;
	}
	public String getFieldBak22() {
		return fieldBak22;
	}
	public void setFieldBak22(String fieldBak22) {
		this.fieldBak22 = fieldBak22;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}


	public String getVehicleTon() {
		return vehicleTon;
	}

	public void setVehicleTon(String vehicleTon) {
		this.vehicleTon = vehicleTon;
	}

	/**
	 * This class uses only the ordinals of these constants, in isAbnormal().
	 */
	public enum NormalType {Normal,Abnormal}

}
