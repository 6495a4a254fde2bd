/*
 * Holds one row of plan data that ties a line-manage record to a thru point and a line, with batch
 * codes, planned times, planned load and unload figures, and a version number. The class only
 * stores values: callers fill it through the setters and read it through the getters, and no field
 * is derived from another. Every String setter trims its argument and keeps null as null, so
 * stored codes never carry outer whitespace. Being Serializable, the whole record can be passed as
 * one object, and toString gives a one-line dump of every field for logs.
 */
package com.sf.trtmstask.task.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * There is no constructor of its own, so a new instance starts with every field null until a
 * setter fills it.
 */
public class LineMangeClineResult implements Serializable {

    /**
     * Java serialization checks this value when reading an object back, so changing it makes
     * previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private Long id;

    /**
     * The three reference keys lineManageId, thruPointsId and lineId are boxed Long values, so
     * each can be null when unset instead of defaulting to 0 like a primitive.
     */
    private Long lineManageId;

    private Long thruPointsId;

    private Long lineId;

    private String thruDeptCode;

    /**
     * Kept as text rather than a number; its setter trims it, so " 12 " is stored as "12".
     */
    private String thruSeqCode;

    private String sendBatchCode;

    private String arriveBatchCode;

    /**
     * The three Date fields are mutable java.util.Date objects, and their getters and setters pass
     * the same object through, so changing a returned Date also changes this record.
     */
    private Date transportLastArriveTime;

    private Date planArriveTime;

    private Date planSendTime;

    /**
     * Stored as a bare Long; this class fixes no unit for it.
     */
    private Long planWaitTime;

    /**
     * crossDays is held as a String, not a number, and is trimmed on set like the other text
     * fields.
     */
    private String crossDays;

    /**
     * Load and unload figures come in pairs: weights and volumes as Double, and planLoadPoll and
     * planUnloadPoll as Long, all boxed and so nullable.
     */
    private Double planLoadWeight;

    private Double planUnloadWeight;

    private Long planLoadPoll;

    private Long planUnloadPoll;

    private Double planLoadVolumn;

    private Double planUnloadVolumn;

    /**
     * Both rates are stored as text, not numbers, so any arithmetic on them needs parsing by the
     * caller; a value such as " 0.8 " is kept as "0.8" after trimming.
     */
    private String planLoadRate;

    private String planWeightRate;

    private String workType;

    private Double lineDistance;//子线路距离

    private Date receiveTime;//车辆接货时间

    /**
     * versionNumber is only held here; no method in this class reads or changes it beyond its
     * getter, setter and toString.
     */
    private Long versionNumber;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getLineManageId() {
        return lineManageId;
    }

    public void setLineManageId(Long lineManageId) {
        this.lineManageId = lineManageId;
    }

    public Long getThruPointsId() {
        return thruPointsId;
    }

    public void setThruPointsId(Long thruPointsId) {
        this.thruPointsId = thruPointsId;
    }

    public Long getLineId() {
        return lineId;
    }

    public void setLineId(Long lineId) {
        this.lineId = lineId;
    }

    public String getThruDeptCode() {
        return thruDeptCode;
    }

    public void setThruDeptCode(String thruDeptCode) {
        // The null check stops trim() from throwing on null input; " A01 " is stored as "A01", and
        // an argument of only spaces becomes an empty string.
        this.thruDeptCode = thruDeptCode == null ? null : thruDeptCode.trim();
    }

    public String getThruSeqCode() {
        return thruSeqCode;
    }

    public void setThruSeqCode(String thruSeqCode) {
        this.thruSeqCode = thruSeqCode == null ? null : thruSeqCode.trim();
    }

    public String getSendBatchCode() {
        return sendBatchCode;
    }

    public void setSendBatchCode(String sendBatchCode) {
        this.sendBatchCode = sendBatchCode == null ? null : sendBatchCode.trim();
    }

    public String getArriveBatchCode() {
        return arriveBatchCode;
    }

    public void setArriveBatchCode(String arriveBatchCode) {
        this.arriveBatchCode = arriveBatchCode == null ? null : arriveBatchCode.trim();
    }

    public Date getTransportLastArriveTime() {
        return transportLastArriveTime;
    }

    public void setTransportLastArriveTime(Date transportLastArriveTime) {
        this.transportLastArriveTime = transportLastArriveTime;
    }

    public Date getPlanArriveTime() {
        return planArriveTime;
    }

    public void setPlanArriveTime(Date planArriveTime) {
        this.planArriveTime = planArriveTime;
    }

    public Date getPlanSendTime() {
        return planSendTime;
    }

    public void setPlanSendTime(Date planSendTime) {
        this.planSendTime = planSendTime;
    }

    public Long getPlanWaitTime() {
        return planWaitTime;
    }

    public void setPlanWaitTime(Long planWaitTime) {
        this.planWaitTime = planWaitTime;
    }

    public String getCrossDays() {
        return crossDays;
    }

    public void setCrossDays(String crossDays) {
        this.crossDays = crossDays == null ? null : crossDays.trim();
    }

    public Double getPlanLoadWeight() {
        return planLoadWeight;
    }

    public void setPlanLoadWeight(Double planLoadWeight) {
        this.planLoadWeight = planLoadWeight;
    }

    public Double getPlanUnloadWeight() {
        return planUnloadWeight;
    }

    public void setPlanUnloadWeight(Double planUnloadWeight) {
        this.planUnloadWeight = planUnloadWeight;
    }

    public Long getPlanLoadPoll() {
        return planLoadPoll;
    }

    public void setPlanLoadPoll(Long planLoadPoll) {
        this.planLoadPoll = planLoadPoll;
    }

    public Long getPlanUnloadPoll() {
        return planUnloadPoll;
    }

    public void setPlanUnloadPoll(Long planUnloadPoll) {
        this.planUnloadPoll = planUnloadPoll;
    }

    public Double getPlanLoadVolumn() {
        return planLoadVolumn;
    }

    public void setPlanLoadVolumn(Double planLoadVolumn) {
        this.planLoadVolumn = planLoadVolumn;
    }

    public Double getPlanUnloadVolumn() {
        return planUnloadVolumn;
    }

    public void setPlanUnloadVolumn(Double planUnloadVolumn) {
        this.planUnloadVolumn = planUnloadVolumn;
    }

    public String getPlanLoadRate() {
        return planLoadRate;
    }

    public void setPlanLoadRate(String planLoadRate) {
        this.planLoadRate = planLoadRate == null ? null : planLoadRate.trim();
    }

    public String getPlanWeightRate() {
        return planWeightRate;
    }

    public void setPlanWeightRate(String planWeightRate) {
        this.planWeightRate = planWeightRate == null ? null : planWeightRate.trim();
    }

    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType == null ? null : workType.trim();
    }

    public Double getLineDistance() {
        return lineDistance;
    }

    public void setLineDistance(Double lineDistance) {
        this.lineDistance = lineDistance;
    }

    public Date getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(Date receiveTime) {
        this.receiveTime = receiveTime;
    }

    public Long getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(Long versionNumber) {
        this.versionNumber = versionNumber;
    }

    @Override
    public String toString() {
        // Builds the dump in field-declaration order; null fields print as "null" because
        // StringBuilder.append(Object) writes that text for null.
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" [");
        // hashCode is not overridden in this class, so this is Object's identity hash: two
        // instances holding equal values print different hashes, which tells instances apart in
        // logs.
        sb.append("Hash = ").append(hashCode());
        sb.append(", id=").append(id);
        sb.append(", lineManageId=").append(lineManageId);
        sb.append(", thruPointsId=").append(thruPointsId);
        sb.append(", lineId=").append(lineId);
        sb.append(", thruDeptCode=").append(thruDeptCode);
        sb.append(", thruSeqCode=").append(thruSeqCode);
        sb.append(", sendBatchCode=").append(sendBatchCode);
        sb.append(", arriveBatchCode=").append(arriveBatchCode);
        sb.append(", transportLastArriveTime=").append(transportLastArriveTime);
        sb.append(", planArriveTime=").append(planArriveTime);
        sb.append(", planSendTime=").append(planSendTime);
        sb.append(", planWaitTime=").append(planWaitTime);
        sb.append(", crossDays=").append(crossDays);
        sb.append(", planLoadWeight=").append(planLoadWeight);
        sb.append(", planUnloadWeight=").append(planUnloadWeight);
        sb.append(", planLoadPoll=").append(planLoadPoll);
        sb.append(", planUnloadPoll=").append(planUnloadPoll);
        sb.append(", planLoadVolumn=").append(planLoadVolumn);
        sb.append(", planUnloadVolumn=").append(planUnloadVolumn);
        sb.append(", planLoadRate=").append(planLoadRate);
        sb.append(", planWeightRate=").append(planWeightRate);
        sb.append(", workType=").append(workType);
        sb.append(", lineDistance=").append(lineDistance);
        sb.append(", receiveTime=").append(receiveTime);
        sb.append(", versionNumber=").append(versionNumber);
        // The static serialVersionUID is printed too, so every dump ends with the same constant 1.
        sb.append(", serialVersionUID=").append(serialVersionUID);
        sb.append("]");
        return sb.toString();
    }

}
