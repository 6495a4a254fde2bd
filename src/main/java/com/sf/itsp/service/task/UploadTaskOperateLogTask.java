/*
 * Uploads locally stored task operation logs, sending one request per database row. execute reads
 * every stored log, registers the row count with MinutelyTaskObserverManager, and converts each
 * row with covertTaskOperateLog before sending it with three callbacks. A success marks that row
 * as uploaded and releases one count. A failure or network error only refreshes the upload tips
 * and logs the row's task id, department code and serial, leaving the row status and the count as
 * they were. For example, with 3 rows of which 2 succeed, the count is raised by 3 and lowered by
 * 2.
 */
package com.sf.itsp.service.task;

import android.content.Context;

import com.sf.app.library.logger.Logger2;
import com.sf.app.library.domain.UploadStatus;
import com.sf.app.library.service.BackgroundTaskBase;
import com.sf.base.monitor.MinutelyTaskObserverManager;
import com.sf.contacts.domain.TaskOperateLog;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.TaskOperateLogUploadRequest;
import com.sf.itsp.domain.TaskOperateLogResult;
import com.sf.itsp.util.DatabaseHelper;

import java.util.List;

public class UploadTaskOperateLogTask extends BackgroundTaskBase {
    public static final String TAG = "UploadTaskOperateLogTask";

    public UploadTaskOperateLogTask(Context context) {
        super(context);
    }

    @Override
    public void execute() {
        // An empty list still registers a count of zero and sends no request.
        final List<TaskOperateLogResult> taskLogList = DatabaseHelper.getInstance().getTaskOperateLogs();
        final int total = taskLogList.size();
        // The whole total is added up front, so each success's releaseTaskCount is matched against
        // a count already registered.
        MinutelyTaskObserverManager.getInstance().addTaskCount(this, total);

        for (int i = 0; i < total; i++) {
            // Held in a final local so that every callback refers to the row it was built for, not
            // to a later loop index.
            final TaskOperateLogResult result = taskLogList.get(i);

            TaskOperateLog log = covertTaskOperateLog(result);
            new TaskOperateLogUploadRequest(context).setTaskOperateLog(log)
                    .setSuccessListener(new SuccessCallback() {
                        @Override
                        public void onSuccess(com.network.http.ApiResponse response) {
                            // The update is keyed by the database row id, which
                            // covertTaskOperateLog does not copy into the request.
                            DatabaseHelper.getInstance().updateUploadStatus(result.getId(), UploadStatus.Success);
                            MinutelyTaskObserverManager.getInstance().releaseTaskCount(UploadTaskOperateLogTask.this);
                            Logger2.info(TAG, "success : taskId=" + result.getTaskId() + ";deptCode=" + result.getDeptCode() + ";taskSerial=" + result.getTaskSerial());
                        }
                    })
                    .setErrorListener(new FailureCallback() {
                        @Override
                        public void onFailure(String errCode, String errMsg) {
                            // No count is released on failure, so a row that fails keeps its share
                            // of the total registered above.
                            MinutelyTaskObserverManager.getInstance().refreshUploadTips(UploadTaskOperateLogTask.this);
                            Logger2.info(TAG, "errCode : " + errCode + " errMsg:" + errMsg + ";taskId=" + result.getTaskId() + ";deptCode=" + result.getDeptCode() + ";taskSerial=" + result.getTaskSerial());
                        }
                    })
                    .setNetworkErrorListener(new NetworkErrorCallback() {
                        @Override
                        public void onNetworkError(String errCode, String errMsg) {
                            MinutelyTaskObserverManager.getInstance().refreshUploadTips(UploadTaskOperateLogTask.this);
                            Logger2.info(TAG, "errCode : " + errCode + " errMsg:" + errMsg + ";taskId=" + result.getTaskId() + ";deptCode=" + result.getDeptCode() + ";taskSerial=" + result.getTaskSerial());
                        }
                    })
                    .execute();
        }
    }

    /**
     * 将数据库实体类转成api接口实体类
     */
    private TaskOperateLog covertTaskOperateLog(TaskOperateLogResult result) {
        TaskOperateLog log = new TaskOperateLog();
        log.setVehicleCode(result.getVehicleCode());
        log.setEmpCode(result.getEmpCode());
        log.setStartTm(result.getStartTm());
        log.setStartMiles(result.getStartMiles());
        log.setStartPlace(result.getStartPlace());
        log.setEndTm(result.getEndTm());
        log.setEndMiles(result.getEndMiles());
        log.setEndPlace(result.getEndPlace());
        log.setWeather(result.getWeather());
        log.setRoadFee(result.getRoadFee());
        log.setFuelQty(result.getFuelQty());
        log.setFuelPrices(result.getFuelPrices());
        log.setIsAddOil(result.getIsAddOil());
        log.setAddFuelMiles(result.getAddFuelMiles());
        log.setReplaceEndFlag(result.getReplaceEndFlag());
        log.setEndEmpCode(result.getEndEmpCode());
        log.setRemark(result.getRemark());
        log.setDriveMembers(result.getDriveMembers());
        log.setDriveMiles(result.getDriveMiles());
        log.setDriveTms(result.getDriveTms());
        log.setMobile(result.getMobile());
        log.setLogTaskType(result.getLogTaskType());
        log.setCarSign(result.getCarSign());
        log.setScansionCarSignStartLongitude(result.getScansionCarSignStartLongitude());
        log.setScansionCarSignStartLatitude(result.getScansionCarSignStartLatitude());
        log.setScansionCarSignStartTime(result.getScansionCarSignStartTime());
        log.setScansionCarSignEndLongitude(result.getScansionCarSignEndLongitude());
        log.setScansionCarSignEndLatitude(result.getScansionCarSignEndLatitude());
        log.setScansionCarSignEndTime(result.getScansionCarSignEndTime());
        log.setWaybillNumber(result.getWaybillNumber());
        log.setPositionType(result.getPositionType());
        log.setSource(result.getSource());
        log.setDeptCode(result.getDeptCode());
        log.setTaskId(result.getTaskId());
        log.setIsFull(result.getIsFull());
        log.setExecTm(result.getExecTm());
        log.setExecFlag(result.getExecFlag());
        log.setDbTm(result.getDbTm());
        log.setTaskSerial(result.getTaskSerial());
        log.setIsCustomized(result.getIsCustomized());

        return log;
    }
}
