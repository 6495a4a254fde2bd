/*
 * Serializable route node kept in a singly linked chain through nextRoute. Whether a node is
 * completed depends only on whether a following node is linked, and whether it is running or
 * operated depends on whether a CustomizeTaskLogResult is attached. Actual time, city and address
 * are read from that attached log, and abnormality reports collect in a list on each node.
 */
package com.sf.itsp.domain;

import android.content.Context;

import com.google.common.collect.Lists;
import com.sf.framework.domain.CustomizeTaskLogResult;
import com.sf.framework.util.DateTimeUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class CustomizeTaskRoute implements Serializable {

    /**
     * Leaves type null, routeType Task and the report list empty.
     */
    public CustomizeTaskRoute() {
    }

    /**
     * Sets only the planned side and the step type; the actual values appear once a log is
     * attached.
     */
    public CustomizeTaskRoute(String planCode, String planCity, String planAddress, Type type) {
        this.planCode = planCode;
        this.planCity = planCity;
        this.planAddress = planAddress;
        this.type = type;
    }

    /**
     * The step kind with a display label for each constant. CustomizeTaskResult stores its ordinal
     * as the log operate type, so the order Accept=0, Start=1, Finish=2 matters.
     */
    public enum Type {
        Accept("启动"), Start("发车"), Finish("完成");
        public final String target;

        private Type(String target) {
            this.target = target;
        }
    }

    public Type type;
    /**
     * 实际操作时间
     */
    private Date actualOperateTime;
    /**
     * 计划操作编码
     */
    public String planCode;
    /**
     * 计划到达城市
     */
    public String planCity;
    /**
     * 计划到达地址
     */
    public String planAddress;
    /**
     * 实际城市
     */
    public String actualCity;
    /**
     * 实际省份
     */
    public String actualProvince;
    /**
     * 实际地址
     */
    public String actualAddress;
    /**
     * 纬度
     */
    private double latitude;
    /**
     * 经度
     */
    private double longitude;
    /**
     * 是否已完成
     */
    private boolean isCompleted;
    /**
     * 是否异常
     */
    private boolean isAnormal;

    private String address;

    /**
     * Link to the following node; null marks the end of the chain.
     */
    public CustomizeTaskRoute nextRoute;
    private long id;
    /**
     * Starts as an empty list so that hasAbnormal and addReport need no null checks; passing null
     * to setReportList would make both of them throw.
     */
    private List<CustomizeTaskAbnormityReportResult> reportList = Lists.newArrayList();

    /**
     * 实际抵达
     **/
    private CustomizeTaskLogResult customizeTaskLogResult;

    /**
     * Both isAnormal and isAbnormal test this value for Abnormal; within this class it is only set
     * by this initializer.
     */
    protected CustomizeTaskRouteType routeType = CustomizeTaskRouteType.Task;

    public enum CustomizeTaskRouteType {
        Task,
        Abnormal
    }

    public CustomizeTaskRoute nextRoute() {
        return nextRoute;
    }

    public boolean isAnormal() {
        return routeType == CustomizeTaskRouteType.Abnormal;
    }


    public void setNextRoute(CustomizeTaskRoute nextRoute) {
        this.nextRoute = nextRoute;
    }

    /**
     * Derived from the link and not from the isCompleted field. In a chain A→B→C, A and B count as
     * completed and C does not.
     */
    public boolean isCompleted() {
        return nextRoute() != null;
    }

    public boolean isLastRoute() {
        return nextRoute == null;
    }

    public List<CustomizeTaskAbnormityReportResult> getReportList() {
        return reportList;
    }

    public void setReportList(List<CustomizeTaskAbnormityReportResult> reportList) {
        this.reportList = reportList;
    }

    /**
     * True when at least one report has been added; this is separate from isAbnormal, which looks
     * only at routeType.
     */
    public boolean hasAbnormal() {
        return !reportList.isEmpty();
    }

    /**
     * Gives the same result as hasOperated: true once a log has been attached.
     */
    public boolean isRunning() {
        return customizeTaskLogResult != null;
    }

    public boolean isAbnormal() {
        return routeType == CustomizeTaskRouteType.Abnormal;
    }

    public String getAbnormalTypeName(Context context) {
        return "";
    }

    /**
     * Returns an empty string when no log is attached; otherwise returns the log's creation time
     * formatted down to the second.
     */
    public String getFormattedOperateTime() {
        return customizeTaskLogResult == null ? "" : DateTimeUtil.formatMonthDaySecond(customizeTaskLogResult.getCreatedDateTime());
    }

    public String getCityName() {
        return customizeTaskLogResult == null ? "" : customizeTaskLogResult.getCityName();
    }

    /**
     * Reads the address from the attached log, not from the actualAddress field that
     * setActualAddress writes.
     */
    public String getActualAddress() {
        return customizeTaskLogResult == null ? "" : (customizeTaskLogResult.getAddress());
    }

    public void setCustomizeTaskLogResult(CustomizeTaskLogResult customizeTaskLogResult) {
        this.customizeTaskLogResult = customizeTaskLogResult;
    }


    public void addReport(CustomizeTaskAbnormityReportResult customizeTaskAbnormityReportResult) {
        reportList.add(customizeTaskAbnormityReportResult);
    }

    public Date getActualOperateTime() {
        return actualOperateTime;
    }

    public void setActualOperateTime(Date actualOperateTime) {
        this.actualOperateTime = actualOperateTime;
    }

    public String getPlanCode() {
        return planCode;
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }

    public String getPlanCity() {
        return planCity;
    }

    public void setPlanCity(String planCity) {
        this.planCity = planCity;
    }

    public String getPlanAddress() {
        return planAddress;
    }

    public void setPlanAddress(String planAddress) {
        this.planAddress = planAddress;
    }

    public String getActualCity() {
        return actualCity;
    }

    public void setActualCity(String actualCity) {
        this.actualCity = actualCity;
    }

    public String getActualProvince() {
        return actualProvince;
    }

    public void setActualProvince(String actualProvince) {
        this.actualProvince = actualProvince;
    }

    public void setActualAddress(String actualAddress) {
        this.actualAddress = actualAddress;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public void setAnormal(boolean anormal) {
        isAnormal = anormal;
    }

    public CustomizeTaskRoute getNextRoute() {
        return nextRoute;
    }

    public boolean hasOperated() {
        return customizeTaskLogResult != null;
    }

    /**
     * Dereferences the log with no null check, so call it only when hasOperated() is true.
     */
    public String getAddress() {
        return customizeTaskLogResult.getAddress();
    }
}
