/*
 * Local, uploadable form of DriverTaskLog, with its own id, a status that starts as Pending, and
 * its own childTaskId and deptCode fields. buildOneDriverTaskLogResult and
 * buildAcceptDriverTaskLog create new logs and read the current location from TransitApplication.
 * convertFromDriverTaskLog and its list form wrap logs that already exist and mark them Success.
 * convertToDriverTaskLog goes the other way, back to the base type.
 */
package com.sf.itsp.domain;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.domain.UploadStatus;
import com.sf.app.library.json.StringUtils;
import com.sf.contacts.domain.DriverTaskLog;
import com.sf.framework.TransitApplication;
import com.sf.itsp.util.AppPreferences;

import java.util.Date;
import java.util.List;

public class DriverTaskLogResult extends DriverTaskLog {
    private long id;
    private UploadStatus status = UploadStatus.Pending;
    /**
     * The overridden getChildTaskId and setChildTaskId read and write this field, so every
     * conversion below goes through it.
     */
    private long childTaskId;
    /**
     * Kept only on this subclass; convertToDriverTaskLog does not copy it.
     */
    private String deptCode;

    public void setId(long id) {
        this.id = id;
    }

    public void setStatus(UploadStatus status) {
        this.status = status;
    }

    /**
     * Copies the listed fields into a base DriverTaskLog; the id, status and deptCode stay behind.
     */
    public DriverTaskLog convertToDriverTaskLog() {
        DriverTaskLog driverTaskLog = new DriverTaskLog();
        driverTaskLog.setDriverTaskId(this.getDriverTaskId());
        driverTaskLog.setSerial(this.getSerial());
        driverTaskLog.setLongitude(this.getLongitude());
        driverTaskLog.setLatitude(this.getLatitude());
        driverTaskLog.setCityName(this.getCityName());
        driverTaskLog.setAddress(this.getAddress());
        driverTaskLog.setOperateType(this.getOperateType());
        driverTaskLog.setExecutionSequence(this.getExecutionSequence());
        driverTaskLog.setUserCode(this.getUserCode());
        driverTaskLog.setOperateTime(this.getOperateTime());
        driverTaskLog.setChildTaskId(this.getChildTaskId());
        driverTaskLog.setPreviousDepartmentCode(this.getPreviousDepartmentCode());
        driverTaskLog.setNextDepartmentCode(this.getNextDepartmentCode());
        driverTaskLog.setCreateTime(this.getCreateTime());
        driverTaskLog.setVehicleCode(this.getVehicleCode());
        driverTaskLog.setIsInGpsScope(this.getIsInGpsScope());
        driverTaskLog.setRunStatus(this.getRunStatus());
        return driverTaskLog;
    }

    /**
     * Builds a new log whose status stays at its Pending initializer. Coordinates are set only
     * when the application's last location is within five minutes old. When it is older, the
     * location fields are left unset and a failure line is logged instead.
     */
    public static DriverTaskLogResult buildOneDriverTaskLogResult(long driverTaskId, String deptCode, String driverTaskSerial, int executionSequence, String userCode, int operateType, Date currentTime) {
        DriverTaskLogResult driverTaskLog = new DriverTaskLogResult();
        driverTaskLog.setDriverTaskId(driverTaskId);
        driverTaskLog.setSerial(driverTaskSerial);
        driverTaskLog.setOperateType(operateType);
        driverTaskLog.setExecutionSequence(executionSequence);
        driverTaskLog.setUserCode(userCode);
        driverTaskLog.setOperateTime(currentTime);
        driverTaskLog.setDeptCode(deptCode);
        // 获取当前位置信息及坐标，更新到日志
        LocationInfo locationInfo = TransitApplication.getInstance().getLocationInfo();
        if (locationInfo.isInFiveMinutes()) {
            driverTaskLog.setLongitude(locationInfo.getLongitude());
            driverTaskLog.setLatitude(locationInfo.getLatitude());
            if (StringUtils.isNotBlank(locationInfo.getAddress())) {
                // Province and city are joined with a hyphen, so "Guangdong" and "Shenzhen" become
                // "Guangdong-Shenzhen". CustomizeTaskResult stores these two values in separate
                // fields.
                driverTaskLog.setCityName(locationInfo.getProvince() + "-" + locationInfo.getCity());
                driverTaskLog.setAddress(locationInfo.getAddress());
            }
            Logger2.log("DriverTaskLog location success: longitude="
                    + locationInfo.getLongitude()
                    + ", latitude="
                    + locationInfo.getLatitude()
                    + ", address="
                    + locationInfo.getAddress());
        } else {
            Logger2.log("DriverTaskLog location failed in five minutes.");
        }
        return driverTaskLog;
    }

    /**
     * Iterables.transform is lazy, so Lists.newArrayList runs each conversion once, right away.
     * Every element gets the same deptCode. An empty input gives an empty list, and a null element
     * throws inside convertFromDriverTaskLog.
     */
    public static List<DriverTaskLogResult> convertFromDriverTaskLogList(
            List<? extends DriverTaskLog> driverTaskLogList,final String deptCode) {
        List<DriverTaskLogResult> driverTaskLogResultList = Lists.newArrayList(Iterables.transform(
                driverTaskLogList,
                new Function<DriverTaskLog, DriverTaskLogResult>() {
                    @Override
                    public DriverTaskLogResult apply(DriverTaskLog input) {
                        return convertFromDriverTaskLog(input,deptCode);
                    }
                }));
        return driverTaskLogResultList;
    }

    /**
     * Wraps an existing log and marks it Success, whereas the builders leave their results
     * Pending. The user code is replaced by the current login account id instead of being copied
     * from the input.
     */
    public static DriverTaskLogResult convertFromDriverTaskLog(DriverTaskLog driverTaskLog,String deptCode) {
        DriverTaskLogResult result = new DriverTaskLogResult();
        result.setDriverTaskId(driverTaskLog.getDriverTaskId());
        result.setSerial(driverTaskLog.getSerial());
        result.setLongitude(driverTaskLog.getLongitude());
        result.setLatitude(driverTaskLog.getLatitude());
        result.setCityName(driverTaskLog.getCityName());
        result.setAddress(driverTaskLog.getAddress());
        result.setOperateType(driverTaskLog.getOperateType());
        result.setExecutionSequence(driverTaskLog.getExecutionSequence());
        result.setUserCode(AppPreferences.getLoginAccountId(TransitApplication.getInstance()
                .getApplicationContext()));
        result.setOperateTime(driverTaskLog.getOperateTime());
        result.setCreateTime(driverTaskLog.getCreateTime());
        result.setStatus(UploadStatus.Success);
        result.setChildTaskId(driverTaskLog.getChildTaskId());
        result.setPreviousDepartmentCode(driverTaskLog.getPreviousDepartmentCode());
        result.setNextDepartmentCode(driverTaskLog.getNextDepartmentCode());
        result.setDeptCode(deptCode);
        result.setVehicleCode(driverTaskLog.getVehicleCode());
        result.setIsInGpsScope(driverTaskLog.getIsInGpsScope());
        return result;
    }

    /**
     * Returns a plain DriverTaskLog, not a result, so it carries no status or deptCode. It fills
     * location the same way buildOneDriverTaskLogResult does, then sets the child task and
     * department codes.
     */
    public static DriverTaskLog buildAcceptDriverTaskLog(long driverTaskId, String serial, int operateType, Date currentTime, long childTaskId, String previousDepartmentCode, String nextDepartment, String vehicleCode) {
        DriverTaskLog driverTaskLog = new DriverTaskLog();
        driverTaskLog.setDriverTaskId(driverTaskId);
        driverTaskLog.setSerial(serial);
        driverTaskLog.setOperateType(operateType);
        // The execution sequence is set to the operate type value, so an operate type of 1 gives a
        // sequence of 1.
        driverTaskLog.setExecutionSequence(operateType);
        driverTaskLog.setUserCode(AppPreferences.getLoginAccountId(TransitApplication.getInstance()));
        driverTaskLog.setOperateTime(currentTime);
        driverTaskLog.setVehicleCode(vehicleCode);
        // 获取当前位置信息及坐标，更新到日志
        LocationInfo locationInfo = TransitApplication.getInstance().getLocationInfo();
        if (locationInfo.isInFiveMinutes()) {
            driverTaskLog.setLongitude(locationInfo.getLongitude());
            driverTaskLog.setLatitude(locationInfo.getLatitude());
            if (StringUtils.isNotBlank(locationInfo.getAddress())) {
                driverTaskLog.setCityName(locationInfo.getProvince() + "-" + locationInfo.getCity());
                driverTaskLog.setAddress(locationInfo.getAddress());
            }
            Logger2.log("DriverTaskLog location success: longitude="
                    + locationInfo.getLongitude()
                    + ", latitude="
                    + locationInfo.getLatitude()
                    + ", address="
                    + locationInfo.getAddress());
        } else {
            Logger2.log("DriverTaskLog location failed in five minutes.");
        }
        driverTaskLog.setChildTaskId(childTaskId);
        driverTaskLog.setPreviousDepartmentCode(previousDepartmentCode);
        driverTaskLog.setNextDepartmentCode(nextDepartment);
        return driverTaskLog;
    }

    public UploadStatus getStatus() {
        return status;
    }

    public long getId() {
        return id;
    }

    @Override
    public void setChildTaskId(long childTaskId) {
        this.childTaskId = childTaskId;
    }

    @Override
    public long getChildTaskId() {
        return childTaskId;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }
}
