/*
 * Node in a doubly linked list of executed route steps, joined through previousRoute and
 * nextRoute. The bindPlan* methods attach a ChildTaskLocal together with a TaskOperateType, and
 * the plan time, city, address and department are then read from that child task. The actual time,
 * city, address and upload status come from the attached DriverTaskLogResult, and abnormality
 * reports collect in reportList.
 */
package com.sf.itsp.domain;

import android.content.Context;

import com.google.common.collect.Lists;
import com.sf.app.library.domain.UploadStatus;
import com.sf.framework.domain.TaskOperateType;
import com.sf.framework.local.ChildTaskLocal;
import com.sf.framework.util.DateTimeUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ExecutingRouteDetail implements Serializable {

    public enum RouteType {
        Task,
        Abnormal
    }

    protected RouteType routeType = RouteType.Task;
    private boolean abnormal;
    private DriverTaskLogResult driverTaskLogResult;
    private ExecutingRouteDetail nextRoute;
    private ExecutingRouteDetail previousRoute;
    // 操作类型
    private TaskOperateType operateType;

    private int childCount;


    public ExecutingRouteDetail getPreviousRoute() {
        return previousRoute;
    }

    public void setPreviousRoute(ExecutingRouteDetail previousRoute) {
        this.previousRoute = previousRoute;
    }

    // 该计划子任务
    private ChildTaskLocal childTaskLocal;

    // 实际地址
    private String actualAddress;
    // 报告异常
    private List<AbnormityReportResult> reportList = Lists.newArrayList();

    public boolean hasOperated() {
        return driverTaskLogResult != null;
    }

    /**
     * A node with no log reports Success; a node with a log reports the log's status, which is
     * Pending for a freshly built log.
     */
    public UploadStatus getStatus(){
        return driverTaskLogResult==null?UploadStatus.Success:driverTaskLogResult.getStatus();
    }

    public ExecutingRouteDetail getNextRoute() {
        return nextRoute;
    }

    public void setNextRoute(ExecutingRouteDetail nextRoute) {
        this.nextRoute = nextRoute;
    }

    public boolean isLastRoute() {
        return nextRoute == null;
    }
    public boolean isFirstRoute(){
        return previousRoute==null;
    }

    /**
     * Each bind method returns this, so a node can be created and bound in one expression, for
     * example new ExecutingRouteDetail().bindPlanAccept(child).
     */
    public ExecutingRouteDetail bindPlanAccept(ChildTaskLocal childTaskLocal) {
        return bindPlan(childTaskLocal, TaskOperateType.Accept);
    }

    public ExecutingRouteDetail bindPlanStart(ChildTaskLocal childTaskLocal) {
        return bindPlan(childTaskLocal, TaskOperateType.Start);
    }

    public void addReport(AbnormityReportResult abnormityReportResult) {
        reportList.add(abnormityReportResult);
    }

    public int getChildCount() {
        return childCount;
    }


    public ExecutingRouteDetail bindPlanArrive(ChildTaskLocal childTaskLocal) {
        return bindPlan(childTaskLocal, TaskOperateType.Station_Arrive);
    }

    public ChildTaskLocal getChildTaskLocal() {
        return childTaskLocal;
    }

    public ExecutingRouteDetail bindPlanLeave(ChildTaskLocal childTaskLocal) {
        return bindPlan(childTaskLocal, TaskOperateType.Station_Leave);
    }

    public ExecutingRouteDetail bindPlanFinish(ChildTaskLocal childTaskLocal) {
        return bindPlan(childTaskLocal, TaskOperateType.Finish);
    }


    /**
     * Overwrites any earlier binding, so only the most recent child task and operate type are
     * kept.
     */
    private ExecutingRouteDetail bindPlan(ChildTaskLocal childTaskLocal, TaskOperateType type) {
        this.childTaskLocal = childTaskLocal;
        this.operateType = type;
        return this;
    }

    public void setOperateType(TaskOperateType operateType) {
        this.operateType = operateType;
    }

    public TaskOperateType getOperateType() {
        return operateType;
    }

    /**
     * The operate type picks which planned time to read from the child task. This needs
     * operateType and childTaskLocal to be set first, through bindPlan or setOperateType.
     */
    public Date getPlanOperateDatetime() {
        return this.operateType.getOperateDatetime(childTaskLocal);
    }

    public String getFormattedPlanOperateDatetime() {
        return DateTimeUtil.formatMonthDayMinute(this.operateType.getOperateDatetime(childTaskLocal));
    }

    /**
     * Like getAddress, getDepartmentCode and getChildId, this dereferences childTaskLocal and so
     * needs a bind call first.
     */
    public String getPlanCity() {
        return childTaskLocal.getCityName();
    }

    public String getAddress() {
        return childTaskLocal.getAddress();
    }

    public void setDriverTaskLogResult(DriverTaskLogResult driverTaskLogResult) {
        this.driverTaskLogResult = driverTaskLogResult;
    }

    public String getDepartmentCode() {
        return childTaskLocal.getDeptCode();
    }

    public long getChildId() {
        return childTaskLocal.getId();
    }

    public boolean hasAbnormal() {
        return !reportList.isEmpty();
    }

    public List<AbnormityReportResult> getReportList() {
        return reportList;
    }

    public String getFormattedOperateTime() {
        // Formats down to the minute, whereas CustomizeTaskRoute formats down to the second.
        return driverTaskLogResult == null ? "" : DateTimeUtil.formatMonthDayMinute(driverTaskLogResult.getOperateTime());
    }

    public String getCityName() {
        return driverTaskLogResult == null ? "" : driverTaskLogResult.getCityName();
    }

    public String getActualAddress() {
        return driverTaskLogResult == null ? "" : (driverTaskLogResult.getAddress());
    }

    /**
     * Gives the same result as hasOperated: true once a log is attached.
     */
    public boolean isRunning() {
        return driverTaskLogResult != null;
    }

    public boolean isAbnormal() {
        return routeType == RouteType.Abnormal;
    }

    public String getAbnormalTypeName(Context context) {
        return "";
    }
}
