/*
 * Holds one stop of a driver task as returned by a query: location, operation type, execution
 * order, batch codes, planned times and planned load and unload figures. Every String setter trims
 * its argument and keeps null as null, so text set through them has no leading or trailing
 * whitespace. Numeric and Date setters store values as given. toString lists every field in
 * declaration order for logging.
 */
package com.sf.trtmstask.task.domain;

import java.io.Serializable;
import java.util.Date;

public class DriverTaskDetailResult implements Serializable {

	/**
	 * Fixed at 1 for Java serialization; toString appends this constant too, so every instance
	 * prints 1 there.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, like every numeric field here, so null means unset and callers must check before
	 * unboxing.
	 */
	private Long id;

	private Long driverTaskId;

	private String deptCode;

	private String cityName;

	private String address;

	private String thruSeqCode;

	/**
	 * 操作类型
	 */
	private Integer operateType;

	/**
	 * Integer order position; nothing here validates its range or uniqueness.
	 */
	private Integer executionSequence;

	private String sendBatchCode;

	private String arriveBatchCode;

	/**
	 * 在途车辆上次到车时间
	 */
	private Date transportLastArriveTime;

	/**
	 * 在途车反馈的计划到车时间
	 */
	private Date planArriveTime;

	/**
	 * 在途车反馈的计划发车时间
	 */
	private Date planSendTime;

	/**
	 * 在途车反馈计划待时间
	 */
	private Long planWaitTime;

	/**
	 * 跨天标识
	 */
	private String crossDays;

	/**
	 * Weight and volume figures are boxed Doubles stored without rounding or range checks.
	 */
	private Double planLoadWeight;

	private Double planUnloadWeight;

	/**
	 * 在途车反馈装车笼车数
	 */
	private Long planLoadPoll;

	/**
	 * 在途车反馈卸车笼车数
	 */
	private Long planUnloadPoll;

	/**
	 * 在途车反馈装车体积
	 */
	private Double planLoadVolumn;

	/**
	 * 在途车反馈卸车体积
	 */
	private Double planUnloadVolumn;

	/**
	 * Rates are kept as trimmed strings, not numbers, so any arithmetic needs parsing by the
	 * caller.
	 */
	private String planLoadRate;

	private String planWeightRate;

	/**
	 * 作业类型
	 */
	private String workType;

	/**
	 * 路途距离
	 */
	private Double lineDistance;

	/**
	 * Explicit no-argument constructor. Calling super() on Object adds nothing to the implicit
	 * one, and every field is a reference type, so all fields start null.
	 */
	public DriverTaskDetailResult() {
		super();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getDriverTaskId() {
		return driverTaskId;
	}

	public void setDriverTaskId(Long driverTaskId) {
		this.driverTaskId = driverTaskId;
	}

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		// Example: " A1 " is stored as "A1"; null stays null instead of failing on trim().
		this.deptCode = deptCode == null ? null : deptCode.trim();
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName == null ? null : cityName.trim();
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address == null ? null : address.trim();
	}

	public String getThruSeqCode() {
		return thruSeqCode;
	}

	public void setThruSeqCode(String thruSeqCode) {
		this.thruSeqCode = thruSeqCode == null ? null : thruSeqCode.trim();
	}

	public Integer getOperateType() {
		return operateType;
	}

	public void setOperateType(Integer operateType) {
		this.operateType = operateType;
	}

	public Integer getExecutionSequence() {
		return executionSequence;
	}

	public void setExecutionSequence(Integer executionSequence) {
		this.executionSequence = executionSequence;
	}

	public String getSendBatchCode() {
		return sendBatchCode;
	}

	public void setSendBatchCode(String sendBatchCode) {
		// Same trim-or-null rule as the other String setters. A string of only spaces is stored as
		// "", so callers testing for absence must check both null and empty.
		this.sendBatchCode = sendBatchCode == null ? null : sendBatchCode
				.trim();
	}

	public String getArriveBatchCode() {
		return arriveBatchCode;
	}

	public void setArriveBatchCode(String arriveBatchCode) {
		this.arriveBatchCode = arriveBatchCode == null ? null : arriveBatchCode
				.trim();
	}

	public Date getTransportLastArriveTime() {
		return transportLastArriveTime;
	}

	/**
	 * Stores the given Date reference, and the getter returns it as is, so later changes to that
	 * Date object show up here.
	 */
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

	/**
	 * crossDays is a trimmed String flag, not a number, so comparisons must be made on text.
	 */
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
		this.planWeightRate = planWeightRate == null ? null : planWeightRate
				.trim();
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

	/**
	 * Builds a one-line dump: simple class name, hash, then each field as name=value. Null fields
	 * print as null through StringBuilder.append, and Dates use Date.toString in the default time
	 * zone.
	 */
	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();

		sb.append(this.getClass().getSimpleName()).append(" [");

		// hashCode is not overridden, so this is Object's identity hash, and two objects with
		// equal fields print different values.
		sb.append("Hash = ").append(hashCode());

		sb.append(", id=").append(id);
		sb.append(", driverTaskId=").append(driverTaskId);
		sb.append(", deptCode=").append(deptCode);
		sb.append(", cityName=").append(cityName);
		sb.append(", address=").append(address);

		sb.append(", thruSeqCode=").append(thruSeqCode);
		sb.append(", operateType=").append(operateType);
		sb.append(", executionSequence=").append(executionSequence);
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

		sb.append(", serialVersionUID=").append(serialVersionUID);

		sb.append("]");

		return sb.toString();

	}

}
