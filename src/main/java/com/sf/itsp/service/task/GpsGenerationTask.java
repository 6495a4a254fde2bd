/*
 * Uploads every cached GPS record in one request and then updates the local GPS store according to
 * the result. tryUploadGps loads all records, registers one pending task with
 * MinutelyTaskObserverManager, and sends the records with GpsUploadRequest. On success each record
 * is deleted by its uuid and the pending count is released. On a server or network failure each
 * record's uuid is passed to clearAccountData and the upload tips are refreshed.
 */
package com.sf.itsp.service.task;

import android.content.Context;

import com.network.http.ApiResponse;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.service.BackgroundTaskBase;
import com.sf.base.monitor.MinutelyTaskObserverManager;
import com.sf.framework.domain.GpsModelResult;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.GpsUploadRequest;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.itsp.util.GpsDatabaseHelper;
import com.sf.trtms.enterprise.R;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class GpsGenerationTask extends BackgroundTaskBase {
    public static final String TAG = "GpsGenerationTask";

    public GpsGenerationTask(Context context) {
        super(context);
    }

    @Override
    public void execute() {
        tryUploadGps();
    }

    private void tryUploadGps() {
        final List<GpsModelResult> gpsList = GpsDatabaseHelper.getInstance().loadAllRecords();

        // An empty store ends the run before any request is sent or the task count changes.
        if (gpsList.isEmpty()) {
            Logger2.debug(TAG, context.getString(R.string.service_no_gps_data_no_upload));
            return;
        }

        Logger2.info(TAG, String.format(context.getString(R.string.service_upload_data), gpsList.size()));
        MinutelyTaskObserverManager.getInstance().addTaskCount(this, 1);
        // gpsList is final and captured by the callbacks, so they act on exactly the records that
        // were sent. Records cached after loadAllRecords are left for a later run.
        new GpsUploadRequest(context).setGpsList(gpsList)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        updateAsSuccess(gpsList);
                        MinutelyTaskObserverManager.getInstance().releaseTaskCount(GpsGenerationTask.this);
                    }
                }).setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        updateAsFailed(gpsList, " handle error ");
                        MinutelyTaskObserverManager.getInstance().refreshUploadTips(GpsGenerationTask.this);
                    }
                }).setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String errorCode, String errorMessage) {
                        updateAsFailed(gpsList, " network error ");
                        MinutelyTaskObserverManager.getInstance().refreshUploadTips(GpsGenerationTask.this);
                    }
                }).execute();
    }

    /**
     * Deletes each uploaded record by uuid after logging its creation time. In the pattern, hh is
     * the 12-hour field, so a record created at 14:05:09 is logged as 02:05:09.
     */
    private void updateAsSuccess(List<GpsModelResult> gpsList) {
        for (GpsModelResult gps : gpsList) {
            Date gpsTime = gps.getCreateTime();
            DateTime dateTime = new DateTime(gpsTime);
            Logger2.debug(TAG, String.format(context.getString(R.string.service_gps_upload_suc), dateTime.toString("yyyy-MM-dd hh:mm:ss"), gps.getUuid()));
            GpsDatabaseHelper.getInstance().deleteByAccount(gps.getUuid());
        }
    }

    /**
     * Failure path: logs each record with the upload-failure message and calls clearAccountData
     * with its uuid.
     */
    private void updateAsFailed(List<GpsModelResult> gpsList, String information) {
        for (GpsModelResult gps : gpsList) {
            Date gpsTime = gps.getCreateTime();
            DateTime dateTime = new DateTime(gpsTime);
            Logger2.debug(TAG, String.format(context.getString(R.string.service_gps_upload_fail), dateTime.toString("yyyy-MM-dd hh:mm:ss"), gps.getUuid()));
            GpsDatabaseHelper.getInstance().clearAccountData(gps.getUuid());
        }
    }
}
