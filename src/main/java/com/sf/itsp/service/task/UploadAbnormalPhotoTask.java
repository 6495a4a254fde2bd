/*
 * Runs a ParallelTaskRunner over abnormal photos loaded from DatabaseHelper. execute calls runAll,
 * loadItems supplies the list, and processItem is called for each photo. For each photo,
 * processItem builds an upload argument map that describes it as a single-piece abnormal picture
 * with a generated file id.
 */
package com.sf.itsp.service.task;

import android.content.Context;
import android.util.Log;

import com.google.common.collect.Maps;
import com.sf.app.library.service.BackgroundTaskBase;
import com.sf.app.library.service.ParallelTaskRunner;
import com.sf.framework.util.DateTimeUtil;
import com.sf.itsp.domain.AbnormalPhotoResult;
import com.sf.itsp.domain.PictureType;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.DatabaseHelper;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadAbnormalPhotoTask extends BackgroundTaskBase {
    public UploadAbnormalPhotoTask(Context context) {
        super(context);
    }

    private final ParallelTaskRunner<AbnormalPhotoResult> helper = new ParallelTaskRunner<AbnormalPhotoResult>() {
        @Override
        public List<AbnormalPhotoResult> loadItems() {
            List<AbnormalPhotoResult> abnormalPhotoItems = DatabaseHelper.getInstance().getAbnormalPhotos();
            Log.i(UploadAbnormalPhotoTask.class.getName(), " abnormal photo upload with size : " + String.valueOf(abnormalPhotoItems.size()));
            return abnormalPhotoItems;
        }

        @Override
        public void processItem(AbnormalPhotoResult item) {
            String accountId = AppPreferences.getLoginAccountId(UploadAbnormalPhotoTask.this.context);
            String imagePath = item.getPhotoPath();
            String fileName = new File(imagePath).getName();
            // The file id joins the account id, the current time in milliseconds and the photo's
            // file name with no separator. For example, account A1, time 123 and photo x.jpg give
            // A1123x.jpg.
            String currentFileId = accountId + DateTimeUtil.now().getMillis() + fileName;
            String currentDateString = DateTimeUtil.formatDate(DateTimeUtil.nowDate());

            Map<String, String> args = Maps.newHashMap();
            // currPiece and totalPiece both set to 1 describe the file as sent in a single piece.
            args.put("currPiece", "1");
            args.put("totalPiece", "1");
            args.put("fileId", currentFileId);
            args.put("scanTime", currentDateString);
            args.put("picType", PictureType.Abnormal.type);
            args.put("zoneCode", "zoneCode");
            args.put("waybillNo", "");
            args.put("userId", accountId);
            args.put("version", "1.0");
        }
    };


    @Override
    public void execute() {
        helper.runAll();
    }

    /**
     * Reads obj from the response as a string, parses that string as a second JSON object and
     * returns its fileUrl. A missing key or text that is not JSON throws JSONException.
     */
    private String extractFileUrl(Object response) throws JSONException {
        String obj = new JSONObject(response.toString()).getString("obj");
        JSONObject jsonObject = new JSONObject(obj);
        String fileUrl = jsonObject.getString("fileUrl");
        return fileUrl;
    }
}
