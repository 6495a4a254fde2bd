/*
 * Creates a customized task and its first log entry in one call. prepare stores the task and
 * derives a CustomizeTaskLog from it and a LocationInfo. getParams then sends the task's fields
 * one by one and the log as a JSON string. prepare must run before getParams, which reads both
 * fields.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.contacts.domain.CustomizeTask;
import com.sf.contacts.domain.CustomizeTaskLog;
import com.sf.framework.util.DateTimeUtil;
import com.sf.itsp.domain.CustomizeTaskRoute;
import com.sf.itsp.domain.LocationInfo;
import com.sf.itsp.util.AppPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SaveTaskAndStartLogRequest extends ServiceUrlRequest {
	
	private CustomizeTask task;
	private CustomizeTaskLog taskLog;

	public SaveTaskAndStartLogRequest(Context context) {
		super(context);
	}
	
	public SaveTaskAndStartLogRequest prepare(CustomizeTask task, LocationInfo info) {
		this.task = task;
		this.taskLog = buildTaskLog(task, info);
		return this;
	}
	
	/**
	 * Each call generates a new random UUID for the log serial, so two logs built from the same
	 * task still differ.
	 */
	public CustomizeTaskLog buildTaskLog(CustomizeTask task, LocationInfo info) {
		CustomizeTaskLog taskLog = new CustomizeTaskLog();
		taskLog.setLogSerial(UUID.randomUUID().toString());
		taskLog.setSerial(task.getSerial());
		// The ordinal of Accept is what gets stored, so reordering the CustomizeTaskRoute.Type
		// constants changes the value sent.
		taskLog.setTaskOperateType(CustomizeTaskRoute.Type.Accept.ordinal());
		taskLog.setMiles(task.getMiles());
		taskLog.setCreatedDateTime(DateTimeUtil.nowDate());
		
		// Location is copied only when the fix is recent; otherwise longitude, latitude and
		// address all stay unset on the log.
		boolean isInFiveMinutes = info.isInFiveMinutes();
		if (isInFiveMinutes) {
			taskLog.setLongitude(info.getLongitude());	// 当前位置经度
			taskLog.setLatitude(info.getLatitude());	// 当前位置纬度
			// Province, city and address travel together and only when the address is not blank,
			// so coordinates can be set without them.
			if (StringUtils.isNotBlank(info.getAddress())) {
				taskLog.setProvince(info.getProvince());	// 当前所在省
				taskLog.setCityName(info.getCity());		// 当前所在市
				taskLog.setAddress(info.getAddress());		// 当前的详细地址
			}
		}
		
		taskLog.setUsername(AppPreferences.getLoginAccountId(context));
		taskLog.setScannedCode(task.getVehicleCode());
		
		taskLog.setTaskType(task.getTaskType());
		taskLog.setTaskRemark(task.getTaskRemakes());
		taskLog.setDeptCode(task.getDeptCode());
		
		return taskLog;
	}
	
	@Override
	protected String getUrlPath() {
		return "/resource/customizeTask/saveCustomizeTaskAndStartLog";
	}

	@Override
	protected Map<String, Object> getParams() {		
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("vehicleCode", task.getVehicleCode()); //车辆编号
		params.put("taskType", task.getTaskType());//任务类型
		params.put("createdDatetime", task.getCreatedDateTime());//任务时间
		params.put("destinationCode", task.getDestinationCode());//目的地分拨
		params.put("originCode", task.getOriginCode());//始发地分拨
		params.put("hours", task.getHours());
		params.put("minutes", task.getMinutes());
		params.put("isAbnormity", task.getIsAbnormity());
		params.put("runningTime", task.getRunningTime()); //已耗费时间
		params.put("taskRemakes", task.getTaskRemakes());
		params.put("taskState", task.getTaskState());
		params.put("userName", task.getUserName()); //登录人
		params.put("miles", task.getMiles());
		params.put("serial", task.getSerial()); //编号
		// These coordinates come from the task itself, not from the LocationInfo passed to
		// prepare; only the log carries that location.
		params.put("longitude", task.getLongitude());	// 当前位置经度
		params.put("latitude", task.getLatitude());	// 当前位置纬度
		params.put("copilot", task.getCopilot());
		params.put("deptCode", task.getDeptCode());
	
		String json = JsonUtils.toJson(taskLog);
		params.put("customizeTaskLog", json);
		return params;
	}
	
}
