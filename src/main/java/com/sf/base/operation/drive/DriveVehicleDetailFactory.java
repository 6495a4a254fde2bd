/*
 * Builds the DriveVehicleDetailResult records for a vehicle collect and a vehicle start. Both
 * methods fill the task id, vehicle code, current time, login account, platform tag and department
 * code, and each call draws a new random vehicle serial. createCollectDetail takes its numbers
 * from the local driver task and the receive dialog's request, and marks the record Pending for
 * upload. createStartDetail takes plain arguments, parses the start mileage from display text and
 * begins actual miles at zero.
 */
package com.sf.base.operation.drive;

import android.content.Context;

import com.sf.app.library.domain.UploadStatus;
import com.sf.framework.TransitApplication;
import com.sf.framework.local.DriverTaskLocal;
import com.sf.framework.util.AppUtil;
import com.sf.framework.util.DateTimeUtil;
import com.sf.itsp.domain.DriveVehicleDetailResult;
import com.sf.itsp.domain.DriveVehicleDetailResult.DriveOperationType;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.NumberUtil;
import com.sf.itsp.views.CarReceiverDetailDialog;

import java.util.UUID;

/**
 * 功能描述 : 司机用车信息收集信息实体的工厂
 */
public class DriveVehicleDetailFactory {

    /**
     * 创建收车时的收集信息
     */
    public static DriveVehicleDetailResult createCollectDetail(Context context, int maxMileage, DriverTaskLocal driverTaskLocal,
                                                               CarReceiverDetailDialog.ReceiveRequest receiveRequest, String deptCode) {
        DriveVehicleDetailResult driveDetail = new DriveVehicleDetailResult();
        driveDetail.setTaskId(driverTaskLocal.getId());
        driveDetail.setUsername(AppPreferences.getLoginAccountId(context));
        driveDetail.setEndMileage(receiveRequest.mileage);
        driveDetail.setRoadToll(receiveRequest.roadToll);
        driveDetail.setVehicleCode(driverTaskLocal.getVehicleNumber());
        driveDetail.setOperationTime(DateTimeUtil.nowDate());
        // The enum is stored by its ordinal, so reordering the DriveOperationType constants would
        // change the number saved for records built after that.
        driveDetail.setOperationType(DriveOperationType.COLLECT.ordinal());
        driveDetail.setRelativeId(String.valueOf(driverTaskLocal.getId()));
        driveDetail.setAppVersion(AppUtil.getPlatformTag(context));
        // Total miles is turned into text and parsed back with a default of 0, so a value that
        // does not parse as an int is stored as 0.
        driveDetail.setMaxMileage(NumberUtil.parseIntOrDefault(driverTaskLocal.getTotalMiles() + "", 0));
        driveDetail.setActualMiles(receiveRequest.onDutyMileage);
        //用车记录编号
        driveDetail.setVehicleSerial(UUID.randomUUID().toString());
        // Only the collect record gets an upload status here; createStartDetail leaves status as
        // it comes from the constructor.
        driveDetail.setStatus(UploadStatus.Pending);
        driveDetail.setDeptCode(deptCode);
        return driveDetail;
    }

    /**
     * 创建出车时的收集信息
     */
    public static DriveVehicleDetailResult createStartDetail(Context context, long driverTaskId, String vehicleNumber,
                                                             String displayEndMileage, int totalMiles, int weather, String deptCode) {
        DriveVehicleDetailResult driveDetail = new DriveVehicleDetailResult();
        //用车记录编号
        driveDetail.setVehicleSerial(UUID.randomUUID().toString());
        driveDetail.setTaskId(driverTaskId);
        // The end mileage shown to the driver becomes this trip's start mileage; blank or
        // non-numeric text falls back to 0, e.g. "" gives 0 and "1200" gives 1200.
        driveDetail.setStartMileage(NumberUtil.parseIntOrDefault(displayEndMileage, 0));
        driveDetail.setWeather(weather);
        driveDetail.setOperationTime(DateTimeUtil.nowDate());
        // The account is read through the application instance, not through the context argument,
        // so it does not depend on which screen calls this.
        driveDetail.setUsername(AppPreferences.getLoginAccountId(TransitApplication.getInstance()));
        driveDetail.setVehicleCode(vehicleNumber);
        driveDetail.setAppVersion(AppUtil.getPlatformTag(context));
        driveDetail.setRelativeId(String.valueOf(driverTaskId));
        driveDetail.setMaxMileage(totalMiles);
        // A start record has not been driven yet, so its actual miles begin at 0.
        driveDetail.setActualMiles(0L);
        driveDetail.setDeptCode(deptCode);
        return driveDetail;
    }
}
