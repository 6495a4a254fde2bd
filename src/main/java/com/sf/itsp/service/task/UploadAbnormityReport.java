/*
 * Uploads locally saved abnormity reports together with their pictures. loadItems reads the
 * pending reports from DatabaseHelper and adds their number to the minute task counter.
 * processItem splits each report's comma-separated photo paths and starts uploadImage. That method
 * sends the pictures one at a time, starting the next only from the previous one's success
 * callback, and once the index reaches the picture count it calls uploadReport, which stores the
 * server path and sends the report itself. Every outcome is announced with an "abnormal_uploaded"
 * broadcast keyed by the report uuid; a saved report is removed from the database, a failed save
 * is passed to updateAbnormityReport.
 */
package com.sf.itsp.service.task;

import android.content.Context;
import android.content.Intent;

import com.network.http.ApiResponse;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.service.BackgroundTaskBase;
import com.sf.app.library.service.ParallelTaskRunner;
import com.sf.base.monitor.MinutelyTaskObserverManager;
import com.sf.framework.request.AbnormityReportSaveRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.UploadPictureRequest;
import com.sf.framework.util.DeviceUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.itsp.domain.AbnormityReportResult;
import com.sf.trtms.enterprise.R;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadAbnormityReport extends BackgroundTaskBase {

    public static final String TAG = "UploadAbnormityReport";

    /**
     * Runner that supplies the load and per-item steps of this task; execute hands the work to it
     * through runAll.
     */
    private final ParallelTaskRunner<AbnormityReportResult> helper = new ParallelTaskRunner<AbnormityReportResult>() {

        @Override
        public void processItem(final AbnormityReportResult report) {
            String imagePath = report.getPhotoPath();
            // Splitting "a.jpg,b.jpg" gives two paths, so uploadImage runs with max 2; a path list
            // with no comma gives one entry.
            List<String> images = Lists.newArrayList(Splitter.on(",").split(imagePath));
            Logger2.info(TAG, String.format(context.getString(R.string.has_upload_fail_wrong_data)+ "uuid = %s", report.getUuid()));
            // Starts the chain at index 0; the same report object travels through every callback
            // and collects each returned picture url.
            uploadImage(context, 0, images.size(), report, images);
        }

        @Override
        public List<AbnormityReportResult> loadItems() {

            List<AbnormityReportResult> abnormities = DatabaseHelper.getInstance().getAbnormityReports();

            int itemCount = abnormities.size();

            Logger2.info(TAG, "UploadAbnormityReport task fetch list size is : " + itemCount);

            // One count per report; for each report, one count is given back by the success
            // callback of its last picture.
            MinutelyTaskObserverManager.getInstance().addTaskCount(UploadAbnormityReport.this, itemCount);

            return abnormities;
        }
    };


    @Override
    public void execute() {
        Logger2.info(TAG, "UploadAbnormityReport task running");
        helper.runAll();
    }

    public UploadAbnormityReport(Context context) {
        super(context);
    }

    /**
     * Recursive step where i is the index of the picture to send and max the total: with two
     * pictures the calls run i = 0, 1, then 2, and the i == max branch stops sending pictures.
     * Each further call is made only from a success callback, so pictures go out in list order
     * with at most one in flight per report.
     */
    public void uploadImage(final Context context, final int i, final int max, final AbnormityReportResult report, final List<String> images) {

        if (i == max) {

            // Balances the counter: for one report it goes +1 at load, -1 after the last picture,
            // +1 here, and -1 when the save succeeds.
            MinutelyTaskObserverManager.getInstance().addTaskCount(UploadAbnormityReport.this, 1);

            uploadReport(context, report);

            return;
        }

        String imagePath = images.get(i);
        // The File is used only for its name; the bytes are read from the app's external file path
        // built from the same stored path.
        File imageFile = new File(imagePath);

        new UploadPictureRequest(context)
                .setFileInfo(DeviceUtil.getExternalAppFilePath(imagePath),
                        imageFile.getName())
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse api) {

                        try {
                            // Throws if the response is not JSON or has no "fileUrl". In that case
                            // nothing is added.
                            report.addPhotoPath(extractFileUrl(api.body));
                            if (i == max - 1) {
                                // The last picture releases the count added for this report in loadItems.
                                MinutelyTaskObserverManager.getInstance().releaseTaskCount(UploadAbnormityReport.this);
                            }
                        } catch (JSONException e) {
                            Logger2.error(TAG, e);
                            // Ends the chain with no database change. The stored report is left as
                            // it was, and the outcome is reported as a failed picture upload.
                            MinutelyTaskObserverManager.getInstance().refreshUploadTips(UploadAbnormityReport.this);
                            sendBroadcast(context, report.getUuid(), false);
                            return;
                        }
                        // Reached only after the url was added, so the next picture, or past the
                        // last one the report save, follows a successful parse.
                        uploadImage(context, i + 1, max, report, images);
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String status, String msg) {
                        // A failed picture ends the chain: no further pictures, no report save, no
                        // database change and no count release.
                        ToastUtil.showLongToast(context.getString(R.string.upload_pic_fail_retry));
                        Logger2.info(TAG, context.getString(R.string.upload_pic_fail) + msg);
                        MinutelyTaskObserverManager.getInstance().refreshUploadTips(UploadAbnormityReport.this);
                        sendBroadcast(context, report.getUuid(), false);
                    }
                })

                .execute();
    }

    /**
     * Runs only once every picture of the report has uploaded and its url has been added.
     */
    private void uploadReport(final Context context, AbnormityReportResult report) {
        report.injectServerPathWithJoined();

        final String uuid = report.getUuid();

        // The server path is written to the database before the save request is sent, so it is
        // stored whatever the save result.
        DatabaseHelper.getInstance().updateAbnormityReportField(uuid, report.getServerPath());

        new AbnormityReportSaveRequest(context)
                .setReportAndDeptCode(report.convertToAbnormityReport(), report.getDeptCode())
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse api) {

                        MinutelyTaskObserverManager.getInstance().releaseTaskCount(UploadAbnormityReport.this);
                        Logger2.info(TAG, context.getString(R.string.excep_upload_suc_id) + report.getDriverTaskId());
                        updateAsSuccess(uuid);
                        sendBroadcast(context, uuid, true);
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String status, String msg) {
                        Logger2.info(TAG, context.getString(R.string.upload_excep_fail) + msg);
                        // On a server or network failure the report stays in the database through
                        // updateAsFailed, and no count is released.
                        updateAsFailed(uuid);
                        MinutelyTaskObserverManager.getInstance().refreshUploadTips(UploadAbnormityReport.this);
                        sendBroadcast(context, uuid, false);
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String timeout, String msg) {
                        Logger2.info(TAG, context.getString(R.string.upload_excep_fail) + msg);
                        updateAsFailed(uuid);
                        MinutelyTaskObserverManager.getInstance().refreshUploadTips(UploadAbnormityReport.this);
                        sendBroadcast(context, uuid, false);
                    }
                })

                .execute();
    }

    /**
     * Parses the picture upload response body as JSON and returns its "fileUrl" string; a body
     * that is not JSON or lacks the key throws JSONException, which the caller handles.
     */
    private static String extractFileUrl(String content) throws JSONException {
        JSONObject obj = new JSONObject(content);
        return obj.getString("fileUrl");
    }

    private static void updateAsFailed(String uuid) {
        DatabaseHelper.getInstance().updateAbnormityReport(uuid);
    }

    private static void updateAsSuccess(String uuid) {
        DatabaseHelper.getInstance().removeAbnormityReport(uuid);
    }

    /**
     * Receivers get action "abnormal_uploaded" with the report uuid and a flag that is true only
     * after the report save succeeded.
     */
    private static void sendBroadcast(Context context, String uuid, boolean uploadResult) {
        Intent intent = new Intent("abnormal_uploaded");
        intent.putExtra("abnormal_uuid", uuid);
        intent.putExtra("abnormal_upload_result", uploadResult);
        context.sendBroadcast(intent);
    }

}
