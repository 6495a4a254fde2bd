/*
 * Uploads one local file as the raw request body to the image server's upload path. Callers set
 * the file path and suffix through setImageInfo before execute. getHeaders then builds a JSON
 * metadata header with a fresh file id and scan time, and getBodyBytes reads the whole file into
 * memory. Response handling is inherited unchanged.
 */
package com.sf.library.request;

import android.content.Context;

import com.sf.app.library.logger.Logger2;
import com.sf.framework.util.DateTimeUtil;
import com.sf.itsp.util.AppPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadRequest extends ImageUploadBase {

    private String filePath;

    private String fileSuffix;

    private String headJson;

    /**
     * Must run before execute: the path feeds getBodyBytes and the suffix feeds buildFileId. A
     * null path makes new File throw before the task is built.
     */
    public ImageUploadRequest setImageInfo(String imgPath ,String imgSuffix) {
        filePath = imgPath;
        fileSuffix = imgSuffix;
        return this;
    }

    public ImageUploadRequest(Context context) {
        super(context);

    }


    @Override
    protected String getUrlPath(){
        return "/img/shiva-trtms/upload";
    }

    /**
     * getBodyBytes is overridden to send the file, so this map never reaches the request.
     */
    @Override
    protected Map<String, Object>getBodyParams(){
        return new HashMap<>();
    }


    /**
     * Replaces the inherited headers entirely, so no Accept or apiVersion header is sent. The
     * metadata travels as a JSON string in the ehead header and is also kept in headJson.
     */
    @Override
    public HashMap<String, String> getHeaders() {
        JSONObject object = new JSONObject();
        String user = AppPreferences.getLoginAccountId(context);
        String scanTime = DateTimeUtil.formatDateTime(DateTimeUtil.nowDate());
        String fileId = buildFileId(user);


        try {
            object.put("user", user);
            object.put("fileId", fileId);
            object.put("scanTime", scanTime);
            object.put("zoneCode", "zoneCode");
            object.put("picType", "1");
            object.put("totalPiece", "1");
            object.put("currPiece", "1");
        } catch (JSONException e) {
            Logger2.error("BasicRequestHelper", e);
        }
        headJson = object.toString();
        HashMap<String, String> headers = new HashMap();
        headers.put("version", "1.0");
        headers.put("token", AppPreferences.getToken(context));
        headers.put("source", "sgs-exp");
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("host", "10.118.44.125");
        headers.put("ehead", headJson);
        headers.put("appUserName", getAppUserName());
        return headers;
    }

    /**
     * 文件标识：用户 + 当前时间毫秒数 + 后缀
     */
    protected String buildFileId(String user) {
        // Joins the parts without separators, so user u1, millis 12345 and suffix jpg give
        // u112345jpg; a null suffix appends the text null.
        String fileId = user + DateTimeUtil.now().getMillis() + fileSuffix;
        return fileId;
    }

    @Override
    protected byte[] getBodyBytes() {
        return readFileBytes(filePath);
    }

    /**
     * Reads in 4096-byte chunks. If the file is missing or a read fails, the error is logged and
     * null is returned as the body.
     */
    private byte[] readFileBytes(String filePath) {
        byte[] bytes = null;
        FileInputStream inputStream = null;
        ByteArrayOutputStream ops = null;
        try {
            File file = new File(filePath);
            inputStream = new FileInputStream(file);
            ops = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = inputStream.read(b)) != -1) {
                ops.write(b, 0, n);
            }
            bytes = ops.toByteArray();
        } catch (FileNotFoundException e) {
            Logger2.error("BasicRequestHelper", e);
        } catch (IOException e) {
            Logger2.error("BasicRequestHelper", e);
        } finally {
            try {
                if (ops != null)
                    ops.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                Logger2.error("BasicRequestHelper", e);
            }
        }

        return bytes;
    }
}
