/*
 * Carries the custom data for a swap input dialog, in two groups: a department code, current
 * mileage and toll charge, then a swapped vehicle's number, plate and mileage. Setters return the
 * bean for chaining. The numeric setters take text and store a double, passing 0.0 to NumberUtil
 * as the default. Fields and parsing are the same as in ApprovedRestartBean.
 */
package com.sf.framework.dialog.dialogbuilder;

import com.sf.itsp.util.NumberUtil;

import java.io.Serializable;

/**
 * 相对于基类的定制化数据，有些工程需要，而有些工程可能不需要；
 * 如果需要会定义到基类中
 */
public class SwapNormalInputBean extends DialogBean implements Serializable {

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

    public SwapNormalInputBean setDeptCode(String deptCode) {
        // Stored upper-cased in the default locale; a null argument throws NullPointerException
        // here.
        this.mDeptCode = deptCode.toUpperCase();
        return this;
    }

    public double getCurrentMile() {
        return mCurrentMile;
    }

    public SwapNormalInputBean setCurrentMile(String currentMile) {
        // Text such as "30.5" is stored as 30.5; the parse is handed 0.0 as its default, which
        // replaces any earlier value rather than keeping it.
        this.mCurrentMile = NumberUtil.parseDoubleOrDefault(currentMile, 0.0);
        return this;
    }

    public double getTollCharge() {
        return mTollCharge;
    }

    public SwapNormalInputBean setTollCharge(String tollCharge) {
        this.mTollCharge = NumberUtil.parseDoubleOrDefault(tollCharge, 0.0);
        return this;
    }


    public String getSwappedVehicleNumber() {
        return mSwappedVehicleNumber;
    }

    public SwapNormalInputBean setSwappedVehicleNumber(String mSwappedVehicleNumber) {
        this.mSwappedVehicleNumber = mSwappedVehicleNumber;
        return this;
    }

    public String getSwappedPlateNumber() {
        return mSwappedPlateNumber;
    }

    /**
     * Stored exactly as given, without the upper-casing the department code gets.
     */
    public SwapNormalInputBean setSwappedPlateNumber(String mSwappedPlateNumber) {
        this.mSwappedPlateNumber = mSwappedPlateNumber;
        return this;
    }

    public double getSwappedCurrentMile() {
        return mSwappedCurrentMile;
    }

    public SwapNormalInputBean setSwappedCurrentMile(String swappedCurrentMile) {
        this.mSwappedCurrentMile = NumberUtil.parseDoubleOrDefault(swappedCurrentMile, 0.0);
        return this;
    }

}
