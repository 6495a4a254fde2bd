/*
 * Uploads stored driver vehicle detail records. loadItems reads them and adds their number to the
 * minute task counter; processItem logs the task id and department code and calls upload. upload
 * converts the record and sends it with VehicleExamineSaveRequest. Success releases one count,
 * removes the record by its vehicle serial and logs. A server or network failure refreshes the
 * upload tips and calls updateDriveVehicleDetail for the serial, leaving the count held.
 */
package com.sf.itsp.service.task;

import android.content.Context;

import com.network.http.ApiResponse;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.service.BackgroundTaskBase;
import com.sf.app.library.service.ParallelTaskRunner;
import com.sf.base.monitor.MinutelyTaskObserverManager;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.VehicleExamineSaveRequest;
import com.sf.itsp.domain.DriveVehicleDetailResult;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.trtms.enterprise.R;

import java.util.List;

/**
 *
 * Upload task for driver vehicle detail records.
 */
public class UploadDriverVehicleDetailTask extends BackgroundTaskBase {
    private static final String TAG = "UploadDriverVehicleDeta";

    public UploadDriverVehicleDetailTask(Context context) {
        super(context);
    }

    private final ParallelTaskRunner<DriveVehicleDetailResult> helper = new ParallelTaskRunner<DriveVehicleDetailResult>() {

        @Override
        public void processItem(final DriveVehicleDetailResult item) {
            Logger2.debug(TAG, String.format("uploading driver task log, taskId=%s, deptCode=%s", item.getTaskId(), item.getDeptCode()));
            upload(context, item);
        }

        @Override
        public List<DriveVehicleDetailResult> loadItems() {
            List<DriveVehicleDetailResult> result = DatabaseHelper.getInstance().getDriveVehicleDetails();
            int itemSize = result.size();
            MinutelyTaskObserverManager.getInstance().addTaskCount(UploadDriverVehicleDetailTask.this, itemSize);
            return result;
        }
    };

    @Override
    public void execute() {
        helper.runAll();
    }

    public void upload(final Context context, final DriveVehicleDetailResult item) {
        // Captured for the callbacks, which run after upload returns and use the vehicle serial as
        // the database key.
        final String vehicleSerial = item.getVehicleSerial();
        VehicleExamineSaveRequest request = new VehicleExamineSaveRequest(context);
        request.setVehicleDetail(item.covertToDriveVehicleDetail())
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse api) {
                        // The count is released before the row is removed, so the counter drops
                        // even if the removal fails.
                        MinutelyTaskObserverManager.getInstance().releaseTaskCount(UploadDriverVehicleDetailTask.this);
                        DatabaseHelper.getInstance().removeDriveVehicleDetail(vehicleSerial);
                        Logger2.debugFormat(TAG, context.getString(R.string.start_collect_upload_suc)+"taskId=%s, deptCode=%s", item.getTaskId(), item.getDeptCode());
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String status, String msg) {
                        // Both failure callbacks do the same work and release no count, so the
                        // count added in loadItems stays raised for this record.
                        MinutelyTaskObserverManager.getInstance().refreshUploadTips(UploadDriverVehicleDetailTask.this);
                        DatabaseHelper.getInstance().updateDriveVehicleDetail(vehicleSerial);
                        Logger2.debugFormat(TAG, context.getString(R.string.start_collect_upload_fail) + "taskId=%s, deptCode=%s", item.getTaskId(), item.getDeptCode());
                    }
                }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String status, String msg) {
                MinutelyTaskObserverManager.getInstance().refreshUploadTips(UploadDriverVehicleDetailTask.this);
                DatabaseHelper.getInstance().updateDriveVehicleDetail(vehicleSerial);
                // The format string is the resource text followed by the two placeholders, filled
                // with the item's task id and department code.
                Logger2.debugFormat(TAG, context.getString(R.string.start_collect_upload_fail) + "taskId=%s, deptCode=%s", item.getTaskId(), item.getDeptCode());
            }
        }).execute();
    }
}
