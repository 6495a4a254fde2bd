/*
 * Carries the codes and numbers a restart-approval dialog works with, in two groups: a department
 * code, current mileage and toll charge, then a swapped vehicle's number, plate and mileage.
 * Setters return the bean for chaining. The numeric setters take text and store a double, passing
 * 0.0 to NumberUtil as the default. Fields and parsing are the same as in SwapNormalInputBean.
 */
package com.sf.framework.dialog.dialogbuilder;

import com.sf.itsp.util.NumberUtil;

import java.io.Serializable;

/**
 * 参数信息实体, 获取参数信息实体或者设置参数信息实体
 */
public class ApprovedRestartBean extends DialogBean implements Serializable {

    /**
     * 主班
     */
    private String mDeptCode;
    private double mCurrentMile;
    private double mTollCharge;

    /**
     * 副班
     */
    private String mSwappedVehicleNumber;
    private String mSwappedPlateNumber;
    private double mSwappedCurrentMile;


    public String getDeptCode() {
        return mDeptCode;
    }

    public ApprovedRestartBean setDeptCode(String deptCode) {
        // Stored upper-cased in the default locale; a null argument throws NullPointerException
        // here.
        this.mDeptCode = deptCode.toUpperCase();
        return this;
    }

    public double getCurrentMile() {
        return mCurrentMile;
    }

    public ApprovedRestartBean setCurrentMile(String currentMile) {
        // Text such as "12.5" is stored as 12.5; the parse is handed 0.0 as its default, which
        // replaces any earlier value rather than keeping it.
        this.mCurrentMile = NumberUtil.parseDoubleOrDefault(currentMile, 0.0);
        return this;
    }

    public double getTollCharge() {
        return mTollCharge;
    }

    public ApprovedRestartBean setTollCharge(String tollCharge) {
        this.mTollCharge = NumberUtil.parseDoubleOrDefault(tollCharge, 0.0);
        return this;
    }


    public String getSwappedVehicleNumber() {
        return mSwappedVehicleNumber;
    }

    public ApprovedRestartBean setSwappedVehicleNumber(String mSwappedVehicleNumber) {
        // Stored exactly as given, without the upper-casing the department code gets.
        this.mSwappedVehicleNumber = mSwappedVehicleNumber;
        return this;
    }

    public String getSwappedPlateNumber() {
        return mSwappedPlateNumber;
    }

    public ApprovedRestartBean setSwappedPlateNumber(String mSwappedPlateNumber) {
        this.mSwappedPlateNumber = mSwappedPlateNumber;
        return this;
    }

    public double getSwappedCurrentMile() {
        return mSwappedCurrentMile;
    }

    public ApprovedRestartBean setSwappedCurrentMile(String swappedCurrentMile) {
        this.mSwappedCurrentMile = NumberUtil.parseDoubleOrDefault(swappedCurrentMile, 0.0);
        return this;
    }

}
