/*
 * Holds one entry of a market task listing: the transaction number, the contest window, the
 * vehicle requirement, origin and destination, planned times, the running schedule, package data
 * and status codes. Times are primitive longs, while most small codes are boxed Integers. An unset
 * time therefore reads 0, but an unset code reads null. A status code held here can be passed to
 * MarketTaskStatusType.getDisplay(boolean, int) with the right family flag to get its text;
 * nothing in this class does so.
 */
package com.sf.contacts.domain;

import java.io.Serializable;

/**
 * 新的市场任务列表，类似报价单
 */
public class NewQuotedPrice implements Serializable {

    private String transactionNo;//交易编号
    /**
     * No unit is fixed here. It is 0 when unset, and nothing checks that it comes before
     * contestDeadline.
     */
    private long contestStartTm;//竞价开始时间
    private long contestDeadline;//竞价截止时间
    private String vehicleTon;//吨位
    private String vehicleClassify;//车辆类型/车长
    /**
     * Boxed, so null when unset. A test such as isStops == 1 on a null value throws
     * NullPointerException while unboxing. It is not linked to stopCount here.
     */
    private Integer isStops;//是否有停靠
    private Integer stopCount;//停靠个数
    private String originCityName;//出发城市
    private String originAddress;//出发地址
    private String destinationCityName;//到达城市
    private String destinationAddress;//到达地址
    /**
     * Like the contest times, this is a bare long with no ordering check against planArriveTime.
     */
    private long planSendTime;//发车时间
    private long planArriveTime;//到达时间
    /**
     * Kept as free text; no date format is parsed or checked.
     */
    private String forWorkingDays;//竞价开放日期
    private String runCycle;//运行周期
    private Integer requireSource;//数据来源
    /**
     * A primitive long, so an entry whose id was never set reads 0.
     */
    private long id;//id
    private Integer status;//状态
    private String packageCodeName;//线路包名称
    /**
     * Null when unset, which is neither of the two listed values.
     */
    private Integer linePackageType;//1单线 2多线
    private String cmId;
    /**
     * Independent of linePackageType, so a single-line package (1) can still hold any count here.
     */
    private Integer linePackageCount;
    private Integer bizType;
    /**
     * Separate from status. MarketTaskStatusType keeps a contest family (flag true) and a task
     * family (flag false) whose codes overlap, so the two must not be swapped when looked up.
     */
    private Integer contestStatus;
    public Integer getContestStatus() {
        return contestStatus;
    }
    public void setContestStatus(Integer contestStatus) {
        this.contestStatus = contestStatus;
    }
    public String getTransactionNo() {
        return transactionNo;
    }

    public void setTransactionNo(String transactionNo) {
        this.transactionNo = transactionNo;
    }

    public long getContestStartTm() {
        return contestStartTm;
    }

    public void setContestStartTm(long contestStartTm) {
        this.contestStartTm = contestStartTm;
    }

    public long getContestDeadline() {
        return contestDeadline;
    }

    public void setContestDeadline(long contestDeadline) {
        this.contestDeadline = contestDeadline;
    }

    public String getVehicleTon() {
        return vehicleTon;
    }

    public void setVehicleTon(String vehicleTon) {
        this.vehicleTon = vehicleTon;
    }

    public String getVehicleClassify() {
        return vehicleClassify;
    }

    public void setVehicleClassify(String vehicleClassify) {
        this.vehicleClassify = vehicleClassify;
    }

    public Integer getIsStops() {
        return isStops;
    }

    public void setIsStops(Integer isStops) {
        this.isStops = isStops;
    }

    public Integer getStopCount() {
        return stopCount;
    }

    public void setStopCount(Integer stopCount) {
        this.stopCount = stopCount;
    }

    public String getOriginCityName() {
        return originCityName;
    }

    public void setOriginCityName(String originCityName) {
        this.originCityName = originCityName;
    }

    public String getOriginAddress() {
        return originAddress;
    }

    public void setOriginAddress(String originAddress) {
        this.originAddress = originAddress;
    }

    public String getDestinationCityName() {
        return destinationCityName;
    }

    public void setDestinationCityName(String destinationCityName) {
        this.destinationCityName = destinationCityName;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public long getPlanSendTime() {
        return planSendTime;
    }

    public void setPlanSendTime(long planSendTime) {
        this.planSendTime = planSendTime;
    }

    public long getPlanArriveTime() {
        return planArriveTime;
    }

    public void setPlanArriveTime(long planArriveTime) {
        this.planArriveTime = planArriveTime;
    }

    public String getForWorkingDays() {
        return forWorkingDays;
    }

    public void setForWorkingDays(String forWorkingDays) {
        this.forWorkingDays = forWorkingDays;
    }

    public String getRunCycle() {
        return runCycle;
    }

    public void setRunCycle(String runCycle) {
        this.runCycle = runCycle;
    }

    public Integer getRequireSource() {
        return requireSource;
    }

    public void setRequireSource(Integer requireSource) {
        this.requireSource = requireSource;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getPackageCodeName() {
        return packageCodeName;
    }

    public void setPackageCodeName(String packageCodeName) {
        this.packageCodeName = packageCodeName;
    }

    public Integer getLinePackageType() {
        return linePackageType;
    }

    public void setLinePackageType(Integer linePackageType) {
        this.linePackageType = linePackageType;
    }

    /**
     * Kept as an opaque String; nothing here interprets it.
     */
    public String getCmId() {
        return cmId;
    }

    public void setCmId(String cmId) {
        this.cmId = cmId;
    }
    public Integer getLinePackageCount() {
        return linePackageCount;
    }

    public void setLinePackageCount(Integer linePackageCount) {
        this.linePackageCount = linePackageCount;
    }

    /**
     * Boxed like the other codes, so it is null until setBizType is called.
     */
    public Integer getBizType() {
        return bizType;
    }

    public void setBizType(Integer bizType) {
        this.bizType = bizType;
    }
}
