/*
 * Extends TransitOrder with the scheduling data of a transport requirement: batch dates, contest
 * unit, planned times, interval days, department and status, plus a list of child requirements.
 * hasStop() reads the inherited isStop field and returns true for every value except 1.
 */
package com.sf.contacts.domain;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Requirement extends TransitOrder implements Serializable {

    /**
     * Null until set. The getter returns the stored list itself, so changes made through it show
     * here.
     */
    private List<Date> batchDt;
    private Integer contestUnit;
    private Date planSendTime;
    private Date planArriveTime;
    private Integer intervalDays;
    protected String deptCode;
    /**
     * Protected, so subclasses and same-package classes read it directly; this class defines no
     * accessor for it.
     */
    protected int status;

    /**
     * Typed as List<Object>, so elements of any type are accepted. The list is stored and returned
     * by reference.
     */
    private List<Object> childRequirementList;
    public List<Object> getChildRequirementList() {
        return childRequirementList;
    }

    public void setChildRequirementList(List<Object> childRequirementList) {
        this.childRequirementList = childRequirementList;
    }

    /**
     * Returns false only when isStop equals 1; 0, 2 or any other value give true.
     */
    public boolean hasStop(){
        return !(isStop == 1);
    }
    public List<Date> getBatchDt() {
        return batchDt;
    }

    public void setBatchDt(List<Date> batchDt) {
        this.batchDt = batchDt;
    }

    public Integer getContestUnit() {
        return contestUnit;
    }

    public void setContestUnit(Integer contestUnit) {
        this.contestUnit = contestUnit;
    }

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

    public Integer getIntervalDays() {
        return intervalDays;
    }

    public void setIntervalDays(Integer intervalDays) {
        this.intervalDays = intervalDays;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }
}
