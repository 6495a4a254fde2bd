/*
 * Holds the pricing data of one capacity task: the task id, planned departure and arrival times,
 * the line identity, level, unit price and reference distance, origin and destination codes, and
 * two adjustment amounts. It only stores and returns values. amount is a plain field and is not
 * computed from linePrice, lineDistance or the adjustments here. pricingManner names a fixed or a
 * reference price only by its code; no method here acts on it.
 */
package com.sf.contacts.domain;

import java.io.Serializable;
import java.util.Date;

public class FinanceDetail implements Serializable {

    //运力任务ID
    private long driverTaskId;
    //总价
    private double amount;
    //任务发车时间
    private Date planSendTime;
    //任务到车司机签到时间
    private Date planArriveTime;
    //运输路线编码
    private String lineCode;
    //运行方式
    private int runMode;
    //线路等级
    private int lineLevel;
    //线路单价
    private double linePrice;
    //任务参考总里程(单位:公里)
    private double lineDistance;
    //出发地所在转运中心编码
    private String originAreaCode;
    //出发地编码
    private String originCode;
    //到达地所在转运中心编码
    private String destinationAreaCode;
    //目标地编码
    private String destinationCode;
    //节省/超耗油成本
    private double oilBalancePayment;
    //其他补减费用
    private double otherFillDeduction;
    //计价方式:1-定额;2-参考价格
    private int pricingManner;

    /**
     * This is a primitive long, so an unset id reads 0 rather than null.
     */
    public long getDriverTaskId() {
        return driverTaskId;
    }

    public void setDriverTaskId(long driverTaskId) {
        this.driverTaskId = driverTaskId;
    }

    /**
     * Returned exactly as stored. For example, linePrice 2.0 and lineDistance 150.0 do not make
     * this 300.0 unless a caller sets it. Money held in double can carry rounding error once
     * callers add values together.
     */
    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * Returns the held Date itself, so mutating it changes this record. Nothing here keeps
     * planArriveTime later than planSendTime.
     */
    public Date getPlanSendTime() {
        return planSendTime;
    }

    public void setPlanSendTime(Date planSendTime) {
        this.planSendTime = planSendTime;
    }

    public Date getPlanArriveTime() {
        return planArriveTime;
    }

    public void setPlanArriveTime(Date planArriveTime) {
        this.planArriveTime = planArriveTime;
    }

    public String getLineCode() {
        return lineCode;
    }

    public void setLineCode(String lineCode) {
        this.lineCode = lineCode;
    }

    /**
     * A coded int with no range check; it reads 0 when unset.
     */
    public int getRunMode() {
        return runMode;
    }

    public void setRunMode(int runMode) {
        this.runMode = runMode;
    }

    /**
     * Like runMode, this is an unchecked int code that defaults to 0.
     */
    public int getLineLevel() {
        return lineLevel;
    }

    public void setLineLevel(int lineLevel) {
        this.lineLevel = lineLevel;
    }

    public double getLinePrice() {
        return linePrice;
    }

    public void setLinePrice(double linePrice) {
        this.linePrice = linePrice;
    }

    public double getLineDistance() {
        return lineDistance;
    }

    public void setLineDistance(double lineDistance) {
        this.lineDistance = lineDistance;
    }

    public String getOriginAreaCode() {
        return originAreaCode;
    }

    public void setOriginAreaCode(String originAreaCode) {
        this.originAreaCode = originAreaCode;
    }

    public String getOriginCode() {
        return originCode;
    }

    public void setOriginCode(String originCode) {
        this.originCode = originCode;
    }

    public String getDestinationAreaCode() {
        return destinationAreaCode;
    }

    public void setDestinationAreaCode(String destinationAreaCode) {
        this.destinationAreaCode = destinationAreaCode;
    }

    public String getDestinationCode() {
        return destinationCode;
    }

    public void setDestinationCode(String destinationCode) {
        this.destinationCode = destinationCode;
    }

    public double getOilBalancePayment() {
        return oilBalancePayment;
    }

    /**
     * The sign is not constrained, so this one field holds either case named in its note. The
     * class does not fix which sign means which.
     */
    public void setOilBalancePayment(double oilBalancePayment) {
        this.oilBalancePayment = oilBalancePayment;
    }

    public double getOtherFillDeduction() {
        return otherFillDeduction;
    }

    public void setOtherFillDeduction(double otherFillDeduction) {
        this.otherFillDeduction = otherFillDeduction;
    }

    /**
     * The meaningful values are 1 and 2. The default 0 matches neither, so an unset manner can be
     * told apart.
     */
    public int getPricingManner() {
        return pricingManner;
    }

    public void setPricingManner(int pricingManner) {
        this.pricingManner = pricingManner;
    }

}
