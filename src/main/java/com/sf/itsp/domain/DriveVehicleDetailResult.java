/*
 * Extends the shared DriveVehicleDetail with a local id and an upload status that starts as
 * Pending. covertToDriveVehicleDetail copies the record back into the base type, and
 * DriveOperationType names the kinds of driving operation.
 */
package com.sf.itsp.domain;

import com.sf.app.library.domain.UploadStatus;
import com.sf.contacts.domain.DriveVehicleDetail;

public class DriveVehicleDetailResult extends DriveVehicleDetail {
    //使用EMPTY代替null
    public static final DriveVehicleDetailResult EMPTY = new DriveVehicleDetailResult();
    private long id;
    private UploadStatus status = UploadStatus.Pending;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public UploadStatus getStatus() {
        return status;
    }

    public void setStatus(UploadStatus status) {
        this.status = status;
    }

    /**
     * Copies the listed fields into a new base DriveVehicleDetail. The local id and status are not
     * carried over, and a field missing from this list is lost.
     */
    public DriveVehicleDetail covertToDriveVehicleDetail() {
        DriveVehicleDetail detail = new DriveVehicleDetail();
        detail.setTaskId(this.getTaskId());
        detail.setStartMileage(this.getStartMileage());
        detail.setEndMileage(this.getEndMileage());
        detail.setWeather(this.getWeather());
        detail.setFuelChargingMileage(this.getFuelChargingMileage());
        detail.setIsFuelPoint(this.getIsFuelPoint());
        detail.setLitersNumber(this.getLitersNumber());
        detail.setMaxMileage(this.getMaxMileage());
        detail.setRoadToll(this.getRoadToll());
        detail.setTotalAmount(this.getTotalAmount());
        detail.setUsername(this.getUsername());
        detail.setVehicleCode(this.getVehicleCode());
        detail.setUnitPrice(this.getUnitPrice());
        detail.setOperationType(this.getOperationType());
        detail.setOperationTime(this.getOperationTime());
        detail.setRelativeId(this.getRelativeId());
        detail.setIsSf(this.getIsSf());
        detail.setTaskSerial(this.getTaskSerial());
        detail.setActualMiles(this.getActualMiles());
        detail.setAppVersion(this.getAppVersion());
        detail.setNextStartTime(this.getNextStartTime());
        detail.setIsChanged(this.getIsChanged());
        detail.setRemark(this.getRemark());
        detail.setTaskOperateType(this.getTaskOperateType());
        detail.setVehicleSerial(this.getVehicleSerial());
        detail.setDeptCode(this.getDeptCode());
        detail.setBillNumber(this.getBillNumber());
        detail.setSerial(this.getSerial());
        detail.setStartPlace(this.getStartPlace());
        detail.setStartTime(this.getStartTime());
        detail.setStartLongitude(this.getStartLongitude());
        detail.setStartLatitude(this.getStartLatitude());
        detail.setEndPlace(this.getEndPlace());
        detail.setEndTime(this.getEndTime());
        detail.setEndLongitude(this.getEndLongitude());
        detail.setEndLatitude(this.getEndLatitude());
        return detail;
    }

    /**
     * 操作类型：
     * START->启动
     * REFUEL->加油
     * COLLECT->揽件
     */
    public enum DriveOperationType {
        START,
        REFUEL,
        COLLECT;
    }
}
