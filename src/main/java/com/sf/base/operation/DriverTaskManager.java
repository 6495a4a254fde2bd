/*
 * Tracks a driver's chain of task steps and records each completed step as a log. The full
 * constructor builds step nodes from child tasks and existing logs and, unless initialLoad is
 * true, makes the first node without a log the current, confirmed step. submitLog builds the log
 * for the current step, saves it, starts the drive-log upload and GPS tasks, attaches the log and
 * then moves on by following getPrevNode. The start, depart and finish times set through the
 * setters feed the run-status flags, so they must be set before the matching step is submitted.
 */
package com.sf.base.operation;

import android.content.Context;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.sf.app.library.service.BackgroundTaskService;
import com.sf.base.TaskStepManager;
import com.sf.base.TaskStepNode;
import com.sf.contacts.domain.ChildTask;
import com.sf.contacts.domain.DriverTaskLog;
import com.sf.framework.TransitApplication;
import com.sf.framework.domain.TaskOperateType;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.LocationUtil;
import com.sf.itsp.domain.DriverTaskLogResult;
import com.sf.itsp.domain.LocationInfo;
import com.sf.itsp.service.task.GpsGenerationTask;
import com.sf.itsp.service.task.UploadDriveLogTask;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能简述：任务步骤管理者
 * 
 */
public class DriverTaskManager {

	/**
	 * Shared instance built with the no-argument constructor, so it holds an empty step list and a
	 * placeholder current step until replaced.
	 */
	public static final DriverTaskManager INSTANCE= new DriverTaskManager();

	private final String deviceId;
	private boolean initialLoad = true;// 是否初始化加载（初始化加载的任务不设置当前任务）
	private List<TaskStepNode> taskList;
	private String driverId = "";
	private String vehicleCode;
	/**
	 * Copied into every log built, so it must be set before submitLog.
	 */
	private int inGpsScope;
	/**
	 * 当前任务
	 */
	private TaskStepNode currentTask;
	/** 发车时间 */
	private Date startTime;
	/** 出发时间 */
	private Date departTime;

	private Date finishTime;

	public DriverTaskManager() {
		deviceId = "";
		taskList = new ArrayList<TaskStepNode>();
		// currentTask starts as a Finish step over an empty ChildTask rather than null.
		currentTask = new TaskStepNode(new ChildTask(), TaskOperateType.Finish);
	}

	/**
	 * @param initialLoad
	 *            为true时不设置当前任务
	 * */
	public DriverTaskManager(boolean initialLoad, List<ChildTask> taskList,
			List<DriverTaskLogResult> taskLogs,
			String driverId, String vehicleCode) {
		this.initialLoad = initialLoad;
		this.driverId = driverId;
		this.vehicleCode = vehicleCode;
		// The device id stored in each log is the logged-in account id.
		deviceId = AppPreferences.getLoginAccountId(TransitApplication.getInstance());
		loadTaskSteps(taskList, taskLogs);
	}

	/**
	 * 初始化任务列表，设置当前任务
	 */
	private void loadTaskSteps(List<ChildTask> childTasks,
			List<DriverTaskLogResult> taskLogs) {
		this.taskList = TaskStepManager.getInstance().buildStepNodes(
				childTasks, taskLogs);
		// Steps without a log, kept in list order, so the first one is the earliest unfinished
		// step.
		List<TaskStepNode> incompleteList = Lists.newArrayList(Iterables
				.filter(taskList, new Predicate<TaskStepNode>() {
					@Override
					public boolean apply(TaskStepNode node) {
						return !node.hasLog();
					}
				}));
		if (!initialLoad && !incompleteList.isEmpty()) {
			// 当前任务就是第一个未完成的任务
			currentTask = incompleteList.get(0);
			if (currentTask != null) {
				currentTask.setConfirmed(true);
			}
		}

	}
	/**
	 * 最后一个任务步骤是否已完成
	 * */
	public boolean hasLastTaskFinished() {
		if (taskList.isEmpty()) {
			return false;
		}
		// The last step in list order decides whether the whole chain is finished; an empty list
		// counts as not finished.
		return Iterables.getLast(taskList).hasLog();
	}

	/**
	 * 获取任务列表信息
	 */
	public List<TaskStepNode> getTaskList() {
		return taskList;
	}

	/**
	 * 记录任务日志
	 * */
	public boolean submitLog(Context context) {
		return submitLog(context, "");
	}

	/**
	 * 记录任务日志
	 * */
	public boolean submitLog(Context context, String remark) {

		// 1.进行数据转换
		DriverTaskLogResult taskLog = buildTaskLog(remark);
		// Null means the finish time was missing or the database insert failed; nothing is
		// uploaded and the step does not advance.
		if (null == taskLog) {
			return false;
		}

		// 2.上传任务步骤数据
		LocationUtil.setChildTaskId(getChildTaskId());
		BackgroundTaskService.startTask(
				UploadDriveLogTask.class, context);
		BackgroundTaskService.startTask(
		    GpsGenerationTask.class, context);

		// 3.设置当前任务日志
		currentTask.setLog(taskLog);

		// 4.进行下一个任务
		advanceTask();

		return true;
	}

	/**
	 * 执行当前任务的下一步操作
	 * */
	private void advanceTask() {
		// Once the last step has a log, currentTask stays on it, so later checks such as
		// isFinishOperation return false.
		if (!hasLastTaskFinished()) {
			currentTask.setConfirmed(false);
			currentTask = currentTask.getPrevNode();
			currentTask.setConfirmed(true);
		}
	}

	/**
	 * 将页面操作 转换成 任务步骤数据
	 */
	private DriverTaskLogResult buildTaskLog(String remark) {

		// State is always 0 here; the node's next department code becomes the log's previous
		// department code and its department code becomes the log's next one.
		DriverTaskLogResult taskLog = newTaskLogResult(currentTask
				.getDriverTaskId(),
				currentTask.getChildTaskId(), remark,
				0, deviceId, currentTask.getOperateTypeCode(),
				currentTask.getNextDeptCode(), currentTask.getDeptCode(), inGpsScope);

		// 发车操作：操作时间晚于发车时间超过一分钟时运行状态为1，否则为0
	    if (isStartOperation()) {
	        // startTime must be set first. For example, an operation 90 seconds after the start
	        // gives an offset of 90000 ms and run status 1, while exactly 60000 ms gives 0.
	        long offset = taskLog.getOperateTime().getTime()
	                - (startTime).getTime();

	        taskLog.setRunStatus(offset > 60 * 1000 ? 1 : 0);
	    }
	    // 完成业务操作：未设置完成时间时不生成日志
	    else if (isFinishOperation()) {
	        if (finishTime == null) {
	            return null;
            }
            taskLog.setRunStatus(computeRunStatus(taskLog));
        }
		// The log is returned only when the insert reports exactly 1.
		if (DatabaseHelper.getInstance().addDriverTaskLog(taskLog) != 1) {
			return null;
		}

		return taskLog;
	}

	/**
	 * 计算车辆发运状态：
	 * 操作时间晚于出发时间超过一分钟，置位2；
	 * (操作时间-完成时间)-(出发时间-发车时间)超过一分钟，置位4
	 */
	private int computeRunStatus(DriverTaskLog taskLog) {
	    // Needs startTime, departTime and finishTime all set. Example: start 0, depart 600000,
	    // finish 1800000, log 2700000 ms; the log is 2100000 ms after departure, giving 2, and the
	    // delay is 900000 minus 600000, or 300000, which adds 4 for a result of 6.
	    int runStatus = 0;
        long _start = startTime.getTime();
	    long _departure = departTime.getTime();
	    long _finish = finishTime.getTime();
	    long _log = taskLog.getOperateTime().getTime();

	    if (_log - _departure > 60 * 1000) {
	        runStatus = 2;
	    }
	    long _delayTime = (_log - _finish) - (_departure - _start);
	    if (_delayTime > 60 * 1000) {
	        runStatus |= 4;
	    }

	    return runStatus;
	}

    private DriverTaskLogResult newTaskLogResult(long driverTaskId,
			long currentChildTaskID, String remark, int state,
			String deviceId2, int operateType, String previousDepartmentCode,
			String currentDeptCode, int inGpsScope) {
		// The operate time is the current time when the log is built, which the run-status checks
		// compare against.
		DriverTaskLogResult result=DriverTaskLogResult.buildOneDriverTaskLogResult(
				driverTaskId, this.driverId, remark, state, deviceId2, operateType,
				DateTimeUtil.nowDate());

		result.setChildTaskId(currentChildTaskID);
		result.setPreviousDepartmentCode(previousDepartmentCode);
		result.setNextDepartmentCode(currentDeptCode);
		result.setVehicleCode(vehicleCode);
		result.setIsInGpsScope(inGpsScope);
		return result;
	}

	/**
	 * 获取当前任务号（序号）
	 */
	public String getCurrentTaskNo() {
		return currentTask.getOperateTypeDisplay();
	}

	/**
	 * 是否是发车操作
	 */
	public boolean isStartOperation() {
		// Each of these operation checks is true only while the current step has no log yet.
		return currentTask.getOperateTypeCode() == TaskOperateType.Start.ordinal()
				&& !currentTask.hasLog();
	}

	/**
	 * 是否处于到站报到操作
	 */
	public boolean isStationArriveOperation() {
		return currentTask.getOperateTypeCode() == TaskOperateType.Station_Arrive.ordinal()
				&& !currentTask.hasLog();
	}

	/**
	 * 是否处于完成业务操作
	 */
	public boolean isFinishOperation() {
		return currentTask.getOperateTypeCode() == TaskOperateType.Finish.ordinal()
				&& !currentTask.hasLog();
	}

	/**
	 * 是否处于离站操作
	 */
	public boolean isStationLeaveOperation() {
		return currentTask.getOperateTypeCode() == TaskOperateType.Station_Leave.ordinal()
				&& !currentTask.hasLog();
	}

	/**
	 * 获取上一个站点
	 */
	public String getPreviousDepartmentCode() {
		return currentTask.getNextDeptCode();
	}

	/**
	 * 获取下一个站点
	 */
	public String getNextDepartmentCode() {
		return currentTask.getDeptCode();
	}

	/**
	 * 获取当前任务的位置信息
	 */
	public LocationInfo getCurrentLocation() {
		// Arrive and finish steps use their own location; other steps use the node reached by
		// getPrevNode, the same link advanceTask follows.
		if (currentTask.isStationArrive() || currentTask.isFinishOperate()) {
			return currentTask.toLocationInfo();
		} else {
			return currentTask.getPrevNode().toLocationInfo();
		}
	}

    /**
     *
     * 获取当前任务對應的子任务ID
     */
	public long getChildTaskId() {
		return currentTask.getChildTaskId();
	}

	/**
	 * Both this and getBaseTaskId return the child task id of the node reached by getNextNode.
	 */
	public long getFirstTaskId() {
		return currentTask.getNextNode().getChildTaskId();
	}
	public long getBaseTaskId() {
	   return currentTask.getNextNode().getChildTaskId();
	}

	public int  getOperateType() {
	   return currentTask.getNextNode().getOperateTypeCode();
	}

	/**
	 * 更新指定任务步骤的上传状态
	 */

	public void updateTaskStatus(final long childTaskId,
			final int operateType, boolean status) {
		// Matches the first step with both the same child task id and the same operate type code;
		// when none matches, nothing changes.
		Optional<TaskStepNode> result=Iterables.tryFind(taskList, new Predicate<TaskStepNode>()
				{

					@Override
					public boolean apply(TaskStepNode node) {
						if(childTaskId == node.getChildTaskId() && operateType == node.getOperateTypeCode())
						return true;

						return false;
					}

				});
		if(result.isPresent()){
			TaskStepNode node=result.get();
			node.setUploaded(status);
		}
	}

	public boolean isAfterStart() {
		// Compares enum ordinals, so the result depends on the declaration order of
		// TaskOperateType.
		return currentTask != null && currentTask.getOperateTypeCode() > TaskOperateType.Start.ordinal();
	}

	public void setVehicleCode(String vehicleCode) {
		this.vehicleCode = vehicleCode;
	}

	public void setInGpsScope(int inGpsScope) {
		this.inGpsScope = inGpsScope;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void setDepartTime(Date time) {
		this.departTime = time;

	}

	public void setFinishTime(Date finishTime) {
		this.finishTime = finishTime;
	}
}
