/*
 * Holds one vehicle's entry as a serializable bean of mostly String fields, one double and several
 * int fields, each read and written through a plain getter and setter. No setter converts, trims
 * or validates, so values come back exactly as stored; an unset String reads as null while the
 * double and int fields read as zero.
 */
package com.sf.trtmstask.task.domain;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's shape; adding or renaming
 * a member changes it and makes previously serialized instances unreadable.
 */
public class NewTempVehicleInfo implements Serializable {

    //供应商名称
    private String supplierName;
    //车辆编号
    private String vehicleNumber;
    //车辆品牌
    private String vehicleBrand;
    //车辆年限
    private String vehicleAge ;
    //车辆载重
    private String vehicleTon;
    //载重量
    private double vehicleCapacity;
    //车辆长度
    private String vehicleLength;
    //车辆类型
    private String vehicleType;
    //车辆注册时间
    private String dlRegDt;
    //车辆状态
    private String vehicleStatus;
    //车厢封闭
    private int isVehicleSeal;
    //灭火器
    private int isEffectExtinguisher ;
    //轮胎状况
    private int isTireStatus ;
    //特殊要求说明
    private String vehicleSpecialRemark;
    //驾驶员有效期
    private int isDriverEffective ;
    //驾驶证有效期
    private int isDlEffective ;
    //交强险有效期
    private int isCiEffective ;
    //车辆长度档
    private String checkLength ;
    //开始查验时间
    private String checkStartTm ;
    //保险图片地址
    private String ciPhotoPath;
    //保险图片名称
    private String ciPhotoName;

    public String getSupplierName() {
        return supplierName;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getVehicleBrand() {
        return vehicleBrand;
    }

    public String getVehicleTon() {
        return vehicleTon;
    }

    /**
     * A primitive double cannot be null, so an unset capacity reads as 0.0 and cannot be told
     * apart from a real zero.
     */
    public double getVehicleCapacity() {
        return vehicleCapacity;
    }

    public String getVehicleLength() {
        return vehicleLength;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    /**
     * Registration and check-start times are kept as Strings, so no date format is parsed or
     * enforced, and two entries may hold the same moment in different text forms.
     */
    public String getDlRegDt() {
        return dlRegDt;
    }

    public String getVehicleStatus() {
        return vehicleStatus;
    }

    /**
     * The int flags default to 0 on construction, so a flag that was never set reads the same as
     * one set to 0; which numbers count as yes or no is not fixed here.
     */
    public int getIsVehicleSeal() {
        return isVehicleSeal;
    }

    public int getIsEffectExtinguisher() {
        return isEffectExtinguisher;
    }

    public int getIsTireStatus() {
        return isTireStatus;
    }

    public String getVehicleSpecialRemark() {
        return vehicleSpecialRemark;
    }

    public int getIsDriverEffective() {
        return isDriverEffective;
    }

    public int getIsDlEffective() {
        return isDlEffective;
    }

    public int getIsCiEffective() {
        return isCiEffective;
    }

    public String getCheckLength() {
        return checkLength;
    }

    public String getCheckStartTm() {
        return checkStartTm;
    }

    public String getCiPhotoPath() {
        return ciPhotoPath;
    }

    public String getCiPhotoName() {
        return ciPhotoName;
    }

    public String getVehicleAge() {
        return vehicleAge;
    }

    /**
     * Stores the text as given, without the trimming that the MyVehicleResult setters apply, so
     * surrounding spaces survive into comparisons.
     */
    public void setVehicleAge(String vehicleAge) {
        this.vehicleAge = vehicleAge;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public void setVehicleBrand(String vehicleBrand) {
        this.vehicleBrand = vehicleBrand;
    }

    public void setVehicleTon(String vehicleTon) {
        this.vehicleTon = vehicleTon;
    }

    /**
     * Any double is accepted, including negatives, NaN and infinity; NaN never equals itself, so
     * equality checks on this value fail when it holds NaN.
     */
    public void setVehicleCapacity(double vehicleCapacity) {
        this.vehicleCapacity = vehicleCapacity;
    }

    public void setVehicleLength(String vehicleLength) {
        this.vehicleLength = vehicleLength;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setDlRegDt(String dlRegDt) {
        this.dlRegDt = dlRegDt;
    }

    public void setVehicleStatus(String vehicleStatus) {
        this.vehicleStatus = vehicleStatus;
    }

    public void setIsVehicleSeal(int isVehicleSeal) {
        this.isVehicleSeal = isVehicleSeal;
    }

    public void setIsEffectExtinguisher(int isEffectExtinguisher) {
        this.isEffectExtinguisher = isEffectExtinguisher;
    }

    public void setIsTireStatus(int isTireStatus) {
        this.isTireStatus = isTireStatus;
    }

    public void setVehicleSpecialRemark(String vehicleSpecialRemark) {
        this.vehicleSpecialRemark = vehicleSpecialRemark;
    }

    public void setIsDriverEffective(int isDriverEffective) {
        this.isDriverEffective = isDriverEffective;
    }

    public void setIsDlEffective(int isDlEffective) {
        this.isDlEffective = isDlEffective;
    }

    public void setIsCiEffective(int isCiEffective) {
        this.isCiEffective = isCiEffective;
    }

    public void setCheckLength(String checkLength) {
        this.checkLength = checkLength;
    }

    public void setCheckStartTm(String checkStartTm) {
        this.checkStartTm = checkStartTm;
    }

    public void setCiPhotoPath(String ciPhotoPath) {
        this.ciPhotoPath = ciPhotoPath;
    }

    /**
     * Path and name are set separately here too, so setting ciPhotoPath leaves ciPhotoName as it
     * was.
     */
    public void setCiPhotoName(String ciPhotoName) {
        this.ciPhotoName = ciPhotoName;
    }
}
