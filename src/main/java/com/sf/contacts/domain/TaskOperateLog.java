/*
 * A mutable record of one vehicle trip report: departure and return time, odometer reading and
 * place, fuel and toll costs, plate-recognition scan positions, and reporter and task identity.
 * Each field is private and is reached only through its get/set pair. Nothing here checks,
 * converts or derives values, so a setter stores exactly what it is given. Object fields start as
 * null, while the primitive isCustomized starts at 0, which equals NORMAL_TASK. The int constants
 * at the end give the values used for isCustomized and isFull.
 */
package com.sf.contacts.domain;

import java.util.Date;

public class TaskOperateLog {

	private String vehicleCode;        // 车牌号
	private String empCode;            //   员工编号
	private Date startTm;              //  发车时间
	/**
	 * Odometer reading at departure. As an Integer it may be null when not reported, so unboxing
	 * it for arithmetic against endMiles needs a null check first.
	 */
	private Integer startMiles;        //  发车公里数
	private String startPlace;         //   发车位置
	private Date endTm;                //   回车时间
	/**
	 * Odometer reading at return. No method here compares it with startMiles, so a value lower
	 * than startMiles is accepted as is.
	 */
	private Integer endMiles;          //   回车公里数
	private String endPlace;           //   回车位置
	private Integer weather;           //   天气
	private Double roadFee;            //   路桥费
	private Double fuelQty;            //   加油升量
	private Double fuelPrices;         //   加油金额
	/**
	 * Integer flag, so null is a third state besides any value that was set. No rule in this class
	 * ties it to addFuelMiles or the fuel amounts.
	 */
	private Integer isAddOil;          //   是否加油
	private Integer addFuelMiles;      //   加油时公里数
	/**
	 * Paired with endEmpCode below; setting one does not set or clear the other.
	 */
	private Integer replaceEndFlag;    //   是否替班
	private String endEmpCode;         //   替班人员编号
	private String remark;             //   备注
	private String driveMembers;       //   同行人
	/**
	 * Kept as the String it is given and not computed from startMiles and endMiles, so it can
	 * disagree with their difference.
	 */
	private String driveMiles;         //   行驶公里数
	private String driveTms;           //   行驶时长
	private String mobile;             //   上报人电话 
	private String logTaskType;        //   任务类型
	private String carSign;            //   车牌识别号
	/**
	 * Coordinates are stored as text rather than numbers, so any parsing or range check happens
	 * wherever they are read.
	 */
	private String scansionCarSignStartLongitude;   //   签车时车牌识别3签车经度
	private String scansionCarSignStartLatitude;    //   签车时车牌识别3签车纬度
	private Date scansionCarSignStartTime;          //    签车时车牌识别3签车时间
	private String scansionCarSignEndLongitude;     //   回车时车牌识别3签车经度
	private String scansionCarSignEndLatitude;      //     回车时车牌识别3签车纬度
	private Date scansionCarSignEndTime;            //       回车时车牌识别3签车时间
	private String waybillNumber;                   //       运单数
	private String positionType;
	private String source;			//来源
	private String deptCode; //上报人部门编号 
	private Long taskId;
	/**
	 * Holds FULL (1) or NOT_FULL (0) from the constants below. Being an Integer, null means unset
	 * and is distinct from NOT_FULL.
	 */
	private Integer isFull;   //满箱标志
	private String execFlag;  //发车标志
	private Date dbTm;   //入库时间
	private String taskSerial; //车次任务号
	/**
	 * Unlike the other times, which are Date, this one is a String, so its format is whatever the
	 * caller put in.
	 */
	private String execTm;



	/**
	 * Primitive int, so it can never be null; a fresh object reads 0 and so counts as NORMAL_TASK
	 * until set.
	 */
	private int isCustomized;//是否定制化线路   0否：普通线路    1是：定制化线路


	public String getVehicleCode() {
		return vehicleCode;
	}
	public void setVehicleCode(String vehicleCode) {
		this.vehicleCode = vehicleCode;
	}
	public String getEmpCode() {
		return empCode;
	}
	public void setEmpCode(String empCode) {
		this.empCode = empCode;
	}
	public Date getStartTm() {
		return startTm;
	}
	public void setStartTm(Date startTm) {
		this.startTm = startTm;
	}
	public Integer getStartMiles() {
		return startMiles;
	}
	public void setStartMiles(Integer startMiles) {
		this.startMiles = startMiles;
	}
	public String getStartPlace() {
		return startPlace;
	}
	public void setStartPlace(String startPlace) {
		this.startPlace = startPlace;
	}

	public Date getEndTm() {
		return endTm;
	}
	public void setEndTm(Date endTm) {
		this.endTm = endTm;
	}
	public Integer getEndMiles() {
		return endMiles;
	}
	public void setEndMiles(Integer endMiles) {
		this.endMiles = endMiles;
	}
	public String getEndPlace() {
		return endPlace;
	}
	public void setEndPlace(String endPlace) {
		this.endPlace = endPlace;
	}
	public Integer getWeather() {
		return weather;
	}
	public void setWeather(Integer weather) {
		this.weather = weather;
	}
	public Double getRoadFee() {
		return roadFee;
	}
	public void setRoadFee(Double roadFee) {
		this.roadFee = roadFee;
	}
	public Double getFuelQty() {
		return fuelQty;
	}
	public void setFuelQty(Double fuelQty) {
		this.fuelQty = fuelQty;
	}
	public Double getFuelPrices() {
		return fuelPrices;
	}
	public void setFuelPrices(Double fuelPrices) {
		this.fuelPrices = fuelPrices;
	}
	public Integer getIsAddOil() {
		return isAddOil;
	}
	public void setIsAddOil(Integer isAddOil) {
		this.isAddOil = isAddOil;
	}
	public Integer getAddFuelMiles() {
		return addFuelMiles;
	}
	public void setAddFuelMiles(Integer addFuelMiles) {
		this.addFuelMiles = addFuelMiles;
	}
	public Integer getReplaceEndFlag() {
		return replaceEndFlag;
	}
	public void setReplaceEndFlag(Integer replaceEndFlag) {
		this.replaceEndFlag = replaceEndFlag;
	}
	public String getEndEmpCode() {
		return endEmpCode;
	}
	public void setEndEmpCode(String endEmpCode) {
		this.endEmpCode = endEmpCode;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getDriveMembers() {
		return driveMembers;
	}
	public void setDriveMembers(String driveMembers) {
		this.driveMembers = driveMembers;
	}
	public String getDriveMiles() {
		return driveMiles;
	}
	public void setDriveMiles(String driveMiles) {
		this.driveMiles = driveMiles;
	}
	public String getDriveTms() {
		return driveTms;
	}
	public void setDriveTms(String driveTms) {
		this.driveTms = driveTms;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getLogTaskType() {
		return logTaskType;
	}
	public void setLogTaskType(String logTaskType) {
		this.logTaskType = logTaskType;
	}
	public String getCarSign() {
		return carSign;
	}
	public void setCarSign(String carSign) {
		this.carSign = carSign;
	}
	public String getScansionCarSignStartLongitude() {
		return scansionCarSignStartLongitude;
	}
	public void setScansionCarSignStartLongitude(
			String scansionCarSignStartLongitude) {
		this.scansionCarSignStartLongitude = scansionCarSignStartLongitude;
	}
	public String getScansionCarSignStartLatitude() {
		return scansionCarSignStartLatitude;
	}
	public void setScansionCarSignStartLatitude(String scansionCarSignStartLatitude) {
		this.scansionCarSignStartLatitude = scansionCarSignStartLatitude;
	}
	public Date getScansionCarSignStartTime() {
		return scansionCarSignStartTime;
	}
	public void setScansionCarSignStartTime(Date scansionCarSignStartTime) {
		this.scansionCarSignStartTime = scansionCarSignStartTime;
	}
	public String getScansionCarSignEndLongitude() {
		return scansionCarSignEndLongitude;
	}
	public void setScansionCarSignEndLongitude(String scansionCarSignEndLongitude) {
		this.scansionCarSignEndLongitude = scansionCarSignEndLongitude;
	}
	public String getScansionCarSignEndLatitude() {
		return scansionCarSignEndLatitude;
	}
	public void setScansionCarSignEndLatitude(String scansionCarSignEndLatitude) {
		this.scansionCarSignEndLatitude = scansionCarSignEndLatitude;
	}
	public Date getScansionCarSignEndTime() {
		return scansionCarSignEndTime;
	}
	public void setScansionCarSignEndTime(Date scansionCarSignEndTime) {
		this.scansionCarSignEndTime = scansionCarSignEndTime;
	}
	public String getWaybillNumber() {
		return waybillNumber;
	}
	public void setWaybillNumber(String waybillNumber) {
		this.waybillNumber = waybillNumber;
	}
	public String getPositionType() {
		return positionType;
	}
	public void setPositionType(String positionType) {
		this.positionType = positionType;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getDeptCode() {
		return deptCode;
	}
	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}
	public Long getTaskId() {
		return taskId;
	}
	public void setTaskId(Long taskId) {
		this.taskId = taskId;
	}
	public Integer getIsFull() {
		return isFull;
	}
	public void setIsFull(Integer isFull) {
		this.isFull = isFull;
	}
	public String getExecTm() {
		return execTm;
	}
	public void setExecTm(String execTm) {
		this.execTm = execTm;
	}
	public String getExecFlag() {
		return execFlag;
	}
	public void setExecFlag(String execFlag) {
		this.execFlag = execFlag;
	}
	public Date getDbTm() {
		return dbTm;
	}
	public void setDbTm(Date dbTm) {
		this.dbTm = dbTm;
	}
	public String getTaskSerial() {
		return taskSerial;
	}
	public void setTaskSerial(String taskSerial) {
		this.taskSerial = taskSerial;
	}
	/**
	 * Returns the primitive directly, so callers can compare it with CUSTOMIZED_TASK or
	 * NORMAL_TASK without a null check.
	 */
	public int getIsCustomized() {
		return isCustomized;
	}
	/**
	 * Any int is accepted; values other than 0 and 1 are stored without complaint.
	 */
	public void setIsCustomized(int isCustomized) {
		this.isCustomized = isCustomized;
	}
	/**
	 * Values for isCustomized. FULL and NOT_FULL below are for isFull, and both pairs use the
	 * numbers 1 and 0, so the constant names are what keep the two fields apart.
	 */
	public static final int CUSTOMIZED_TASK = 1;//定制化任务
	public static final int NORMAL_TASK = 0;//普通任务
	public static final int NOT_FULL = 0;//未满箱
    public static final int FULL = 1;//满箱
}
