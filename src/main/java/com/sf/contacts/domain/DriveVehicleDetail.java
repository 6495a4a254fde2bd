/*
 * Carries one driving record of a vehicle task: where and when a trip leg started and ended, the
 * odometer readings, fuel and toll spending, and flags about the record itself. It is a plain
 * mutable bean. Each private field is written through its setter and read back unchanged through
 * its getter, with no validation, and no field is derived from another. The only logic is
 * isChanged(), which turns the integer edit flag into a boolean.
 */
package com.sf.contacts.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * Every field type here (String, boxed Long, Date and primitives) is itself serializable, so a
 * whole record can be written with Java serialization.
 */
public class DriveVehicleDetail implements Serializable{
    //账单号
    private String billNumber;
    //车辆任务流水号
    private String serial;
    //开始地点
    private String startPlace;
    //开始时间
    private Long startTime;
    //开始时经度
    private double startLongitude;
    //开始时纬度
    private double startLatitude;
    //结束地点
    private String endPlace;
    //结束时经度
    private double endLongitude;
    //结束时纬度
    private double endLatitude;
    //结束时间
    private Long endTime;
    //是否旧版本数据 0 新  1 旧
    private int oldFlg = 0;
    //司机任务单ID
    private long taskId;
    //司机账号
    private String username;
    //车牌号
    private String vehicleCode;
    //开始里程
    private int startMileage;
    //结束里程
    private int endMileage;
    //返程天气
    private int weather;
    //最大载重量
    private int maxMileage;
    //加油里程
    private int fuelChargingMileage;
    //油品单价
    private double unitPrice;
    //加油升数
    private double litersNumber;
    //加油总额
    private double totalAmount;
    //过路费
    private double roadToll;
    //是否加油点
    private int isFuelPoint;
    //是否顺丰宝/顺丰卡 1 顺丰卡 0 其他
    private int isSf;
    // 1开始   2结束
    private int operationType;
    //操作时间
    private Date operationTime;
    // 任务单号  or 结束数据Id
    private String relativeId;
    //原任务编号
    private String taskSerial;
    //下次开始时间
    private Date nextStartTime;
    //是否编辑过 1 编辑过  0 未编辑过
    private int isChanged;
    //实际行驶里程
    private long actualMiles;
    //备注信息
    private String remark;

    //排班任务状态
    private int taskOperateType;

    /**
     * The client version is kept as a verbatim String; nothing in this class parses or compares
     * it.
     */
    private String appVersion;
    //车辆编号
    private String vehicleSerial;
    //所属片区
    private String deptCode;

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getStartPlace() {
        return startPlace;
    }

    public void setStartPlace(String startPlace) {
        this.startPlace = startPlace;
    }

    /**
     * This is a boxed Long, so it returns null until setStartTime is called. Unboxing the result
     * into a long without a null check throws NullPointerException. The class attaches no unit to
     * the number.
     */
    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    /**
     * The primitive double defaults to 0.0, so unset coordinates read as 0.0, 0.0 and cannot be
     * told apart from a real point at that position.
     */
    public double getStartLongitude() {
        return startLongitude;
    }

    public void setStartLongitude(double startLongitude) {
        this.startLongitude = startLongitude;
    }

    public double getStartLatitude() {
        return startLatitude;
    }

    public void setStartLatitude(double startLatitude) {
        this.startLatitude = startLatitude;
    }

    public String getEndPlace() {
        return endPlace;
    }

    public void setEndPlace(String endPlace) {
        this.endPlace = endPlace;
    }

    public double getEndLongitude() {
        return endLongitude;
    }

    public void setEndLongitude(double endLongitude) {
        this.endLongitude = endLongitude;
    }

    public double getEndLatitude() {
        return endLatitude;
    }

    public void setEndLatitude(double endLatitude) {
        this.endLatitude = endLatitude;
    }

    /**
     * Like startTime, this is null until set. It is never compared with startTime here, so an end
     * earlier than the start is stored as given.
     */
    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    /**
     * The field initializer sets this to 0, so a record built with the no-argument constructor
     * counts as new-version data unless setOldFlg(1) is called.
     */
    public int getOldFlg() {
        return oldFlg;
    }

    public void setOldFlg(int oldFlg) {
        this.oldFlg = oldFlg;
    }

    /**
     * This is a primitive long, so an unset task id reads 0 rather than null.
     */
    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getVehicleCode() {
        return vehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
    }

    public int getStartMileage() {
        return startMileage;
    }

    /**
     * Stored independently of endMileage and actualMiles. For example, start 1000 and end 1250
     * leave actualMiles at whatever was last set (0 by default), not 250.
     */
    public void setStartMileage(int startMileage) {
        this.startMileage = startMileage;
    }

    public int getEndMileage() {
        return endMileage;
    }

    public void setEndMileage(int endMileage) {
        this.endMileage = endMileage;
    }

    public int getWeather() {
        return weather;
    }

    public void setWeather(int weather) {
        this.weather = weather;
    }

    public int getMaxMileage() {
        return maxMileage;
    }

    public void setMaxMileage(int maxMileage) {
        this.maxMileage = maxMileage;
    }

    public int getFuelChargingMileage() {
        return fuelChargingMileage;
    }

    public void setFuelChargingMileage(int fuelChargingMileage) {
        this.fuelChargingMileage = fuelChargingMileage;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public double getLitersNumber() {
        return litersNumber;
    }

    public void setLitersNumber(double litersNumber) {
        this.litersNumber = litersNumber;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    /**
     * Not checked against unitPrice times litersNumber. With a price of 7.5 and 40 liters, a
     * caller must set 300.0 here itself. Sums of these double amounts can carry binary rounding
     * error.
     */
    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getRoadToll() {
        return roadToll;
    }

    public void setRoadToll(double roadToll) {
        this.roadToll = roadToll;
    }

    public int getIsFuelPoint() {
        return isFuelPoint;
    }

    public void setIsFuelPoint(int isFuelPoint) {
        this.isFuelPoint = isFuelPoint;
    }

    /**
     * The int accepts any value. Only 1 marks the card case named in the field note; the default 0
     * and every other value fall in the other group.
     */
    public int getIsSf() {
        return isSf;
    }

    public void setIsSf(int isSf) {
        this.isSf = isSf;
    }

    /**
     * Nothing here restricts the value to 1 or 2; any int is stored.
     */
    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    /**
     * Returns the stored Date reference itself, so a caller who mutates it also changes this
     * record. The Date passed to setOperationTime is kept the same way.
     */
    public Date getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(Date operationTime) {
        this.operationTime = operationTime;
    }

    public String getRelativeId() {
        return relativeId;
    }

    public void setRelativeId(String relativeId) {
        this.relativeId = relativeId;
    }

    public String getTaskSerial() {
        return taskSerial;
    }

    public void setTaskSerial(String taskSerial) {
        this.taskSerial = taskSerial;
    }

    /**
     * Returns the raw flag. Under JavaBeans naming this is the int property isChanged, while
     * isChanged() below forms a separate boolean property named changed.
     */
    public int getIsChanged() {
        return isChanged;
    }

    public void setIsChanged(int isChanged) {
        this.isChanged = isChanged;
    }

    /**
     * As with operationTime, the held Date is returned and stored by reference, not copied.
     */
    public Date getNextStartTime() {
        return nextStartTime;
    }

    public void setNextStartTime(Date nextStartTime) {
        this.nextStartTime = nextStartTime;
    }

    /**
     * This is a long while the odometer fields are int, and it is set only through setActualMiles.
     */
    public long getActualMiles() {
        return actualMiles;
    }

    public void setActualMiles(long actualMiles) {
        this.actualMiles = actualMiles;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getTaskOperateType() {
        return taskOperateType;
    }

    public void setTaskOperateType(int taskOperateType) {
        this.taskOperateType = taskOperateType;
    }

    public String getVehicleSerial() {
        return vehicleSerial;
    }

    public void setVehicleSerial(String vehicleSerial) {
        this.vehicleSerial = vehicleSerial;
    }

    /**
     * Only exactly 1 yields true. The default 0 and any other value, such as 2 or -1, yield false.
     */
    public boolean isChanged(){
        if (this.isChanged == 1){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Null until setDeptCode is called, as is every String and Date field in this class.
     */
    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }
}
