/*
 * Holds one crossing point of a line: address, city, work type and planned send and arrive times.
 * Times are stored as longs, and each getter wraps them in a new java.sql.Date, whose toString
 * prints only the date part.
 */
package com.sf.trtmstask.task.domain;

import java.sql.Date;

public class LineMangeCline{
	/**
	 * 过界点地址
	 */
	private String crossPointAddress;
	/**
	 * 过界点地址所属城市
	 */
	private String city;
	/**
	 * 作业类型
	 */
	private String workType;
	/**
	 * 计划发车时间
	 */
	private long planSendTime;
	/**
	 * 计划到车时间
	 */
	private long planArriveTime;
	
	public String getCrossPointAddress() {
		return crossPointAddress;
	}
	public void setCrossPointAddress(String crossPointAddress) {
		this.crossPointAddress = crossPointAddress;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getWorkType() {
		return workType;
	}
	public void setWorkType(String workType) {
		this.workType = workType;
	}
	/**
	 * An unset time of 0 yields the epoch date, never null.
	 */
	public Date getPlanSendTime() {
		return new Date(planSendTime);
	}
	public void setPlanSendTime(long planSendTime) {
		this.planSendTime = planSendTime;
	}
	public Date getPlanArriveTime() {
		return new Date(planArriveTime);
	}
	public void setPlanArriveTime(long planArriveTime) {
		this.planArriveTime = planArriveTime;
	}
	
	
}
