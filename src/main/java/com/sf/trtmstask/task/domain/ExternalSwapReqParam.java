/*
 * Adds to SwapRequestParam a department code, task and child task ids, a vehicle number and a
 * SwapExternalInputBean, all through plain getters and setters. The ids are primitive longs, so
 * they read 0 when unset, while the String fields and the input bean read null.
 */
package com.sf.trtmstask.task.domain;

import com.sf.framework.dialog.dialogbuilder.SwapExternalInputBean;

public class ExternalSwapReqParam extends SwapRequestParam{
	private String deptCode;
	private long  taskId;
	private String vehicleNumber;
	private long childTaskId;
	private SwapExternalInputBean mInputBean;
	
	public String getDeptCode() {
		return deptCode;
	}
	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}
	public long getTaskId() {
		return taskId;
	}
	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}
	public String getVehicleNumber() {
		return vehicleNumber;
	}
	public void setVehicleNumber(String vehicleNumber) {
		this.vehicleNumber = vehicleNumber;
	}
	public long getChildTaskId() {
		return childTaskId;
	}
	public void setChildTaskId(long childTaskId) {
		this.childTaskId = childTaskId;
	}
	public SwapExternalInputBean getInputBean() {
		return mInputBean;
	}
	public void setInputBean(SwapExternalInputBean mInputBean) {
		this.mInputBean = mInputBean;
	}

}
