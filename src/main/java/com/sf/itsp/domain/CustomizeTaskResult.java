/*
 * Extends the shared CustomizeTask model with a local row id and an upload status that starts as
 * Pending. buildFromTemplateAndMakeItRunning turns a chosen template into a new task that is
 * already Running and has its own random serial. buildAcceptedLogResult then derives an Accept log
 * entry linked to that task through the same serial. convertFromCustomizeTask copies a chosen set
 * of fields back into a plain CustomizeTask, and getMilesDescription turns the mileage into
 * display text.
 */
package com.sf.itsp.domain;

import android.content.Context;

import com.sf.app.library.domain.UploadStatus;
import com.sf.app.library.json.StringUtils;
import com.sf.contacts.domain.CustomizeTask;
import com.sf.contacts.domain.CustomizeTaskTemplate;
import com.sf.contacts.domain.TaskStateType;
import com.sf.framework.domain.CustomizeTaskLogResult;
import com.sf.framework.util.DateTimeUtil;
import com.sf.trtms.enterprise.R;

import java.util.UUID;

public class CustomizeTaskResult extends CustomizeTask {
    public long id;

    /**
     * One shared default instance with id 0 and upload status Pending; because setters exist, a
     * change made through any reference to EMPTY is seen by every holder.
     */
    public static final CustomizeTaskResult EMPTY = new CustomizeTaskResult();
    /**
     * Stays Pending until a caller records the result of an upload through setUploadStatus.
     */
    private UploadStatus uploadStatus = UploadStatus.Pending;

    public void setUploadStatus(UploadStatus uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public UploadStatus getUploadStatus() {
        return uploadStatus;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * 选择模板的时候，生成计划任务
     */
    public static CustomizeTaskResult buildFromTemplateAndMakeItRunning(CustomizeTaskTemplate template, String vehicleCode) {
        CustomizeTaskResult customizeTask = new CustomizeTaskResult();
        // A new UUID is made on each call, so two tasks built from the same template never share a
        // serial.
        String currentCustomizeTaskSerial = UUID.randomUUID().toString();
        customizeTask.setUserName(template.getUserName());
        customizeTask.setOriginCode(template.getOriginCode());
        customizeTask.setOriginAddress(template.getOriginAddress());
        customizeTask.setOriginCity(template.getOriginCity());
        customizeTask.setDestinationCode(template.getDestinationCode());
        customizeTask.setDestinationAddress(template.getDestinationAddress());
        customizeTask.setDestinationCity(template.getDestinationCity());
        // The common task type is derived from the template's raw task type, and the raw value is
        // also kept on the next line.
        customizeTask.setCommonTaskType(CustomizeTaskTemplate.CommonTaskType.getCommonTaskType(template.getTaskType()));
        customizeTask.setTaskType(template.getTaskType());
        customizeTask.setMiles(template.getMiles());
        customizeTask.setHours(template.getHours());
        customizeTask.setMinutes(template.getMinutes());
        // 填入GPS坐标
        customizeTask.setLatitude(template.getLatitude());
        customizeTask.setLongitude(template.getLongitude());
        // 记录serial，并绑定当前任务为运行任务
        customizeTask.setSerial(currentCustomizeTaskSerial);
        // Creation time is stored as epoch milliseconds, while the accept log built below stores a
        // Date.
        customizeTask.setCreatedDateTime(DateTimeUtil.now().getMillis());
        // The state is stored as the ordinal of Running, so reordering the TaskStateType constants
        // would change the stored value.
        customizeTask.setTaskState(TaskStateType.Running.ordinal());
        // Unlike the other fields, the vehicle code comes from the caller and not from the
        // template.
        customizeTask.setVehicleCode(vehicleCode);
        customizeTask.setTaskRemakes(template.getTaskRemakes());
        customizeTask.setDeptCode(template.getDeptCode());
        return customizeTask;
    }

    /**
     * Builds an Accept log for this task with a fresh log serial and this task's serial as the
     * link. Coordinates are filled only when locationInfo reports a fix within five minutes, and
     * province, city and address only when that fix also has a non-blank address. locationInfo
     * must not be null because it is dereferenced at once.
     */
    public CustomizeTaskLogResult buildAcceptedLogResult(LocationInfo locationInfo, String scannedCode) {
        // 准备任务日志
        CustomizeTaskLogResult result = new CustomizeTaskLogResult();
        result.setLogSerial(UUID.randomUUID().toString());
        result.setSerial(getSerial());
        // The operate type is stored as an ordinal: with the constants Accept, Start, Finish,
        // Accept is stored as 0.
        result.setTaskOperateType(CustomizeTaskRoute.Type.Accept.ordinal());
        result.setMiles(getMiles());
        result.setCreatedDateTime(DateTimeUtil.nowDate());
        result.setUploadStatus(UploadStatus.Pending);
        // 获取当前位置信息及坐标，更新到日志
        if (locationInfo.isInFiveMinutes()) {
            result.setLongitude(locationInfo.getLongitude());
            result.setLatitude(locationInfo.getLatitude());
            if (StringUtils.isNotBlank(locationInfo.getAddress())) {
                result.setProvince(locationInfo.getProvince());
                result.setCityName(locationInfo.getCity());
                result.setAddress(locationInfo.getAddress());
            }
        }
        result.setUsername(getUserName());
        result.setScannedCode(scannedCode);
        result.setTaskType(getTaskType());
        result.setDeptCode(getDeptCode());
        return result;
    }

    /**
     * Copies a fixed set of fields into a new plain CustomizeTask. The id, upload status and any
     * field not listed here, such as the addresses, cities and department code, are not carried
     * over.
     */
    public static CustomizeTask convertFromCustomizeTask(CustomizeTaskResult customizeTaskResult) {
        CustomizeTask customizeTask = new CustomizeTask();
        customizeTask.setSerial(customizeTaskResult.getSerial());
        customizeTask.setVehicleCode(customizeTaskResult.getVehicleCode());
        customizeTask.setTaskType(customizeTaskResult.getTaskType());
        customizeTask.setCreatedDateTime(customizeTaskResult.getCreatedDateTime());
        customizeTask.setDestinationCode(customizeTaskResult.getDestinationCode());
        customizeTask.setOriginCode(customizeTaskResult.getOriginCode());
        customizeTask.setHours(customizeTaskResult.getHours());
        customizeTask.setMinutes(customizeTaskResult.getMinutes());
        customizeTask.setIsAbnormity(customizeTaskResult.getIsAbnormity());
        customizeTask.setRunningTime(customizeTaskResult.getRunningTime());
        customizeTask.setTaskRemakes(customizeTaskResult.getTaskRemakes());
        customizeTask.setTaskState(customizeTaskResult.getTaskState());
        customizeTask.setUserName(customizeTaskResult.getUserName());
        customizeTask.setMiles(customizeTaskResult.getMiles());
        customizeTask.setLongitude(customizeTaskResult.getLongitude());
        customizeTask.setLatitude(customizeTaskResult.getLatitude());
        customizeTask.setCopilot(customizeTaskResult.getCopilot());
        return customizeTask;
    }

    /**
     * A mileage of exactly 0 gives the "unset" resource text; any other value, for example 120, is
     * passed into the total_miles_with_int_format format string.
     */
    public String getMilesDescription(Context context) {
        if (getMiles() == 0) {
            return context.getString(R.string.un_setting_miles);
        }
        return String.format(context.getString(R.string.total_miles_with_int_format), getMiles());
    }


}
