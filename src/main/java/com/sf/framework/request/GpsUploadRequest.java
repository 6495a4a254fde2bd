/*
 * Uploads a batch of GPS points recorded by the app. Each GpsModelResult becomes a JSON object,
 * and the list is sent under dataList in a fresh map.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.framework.domain.GpsModelResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  app地图上传GPS
 */
public class GpsUploadRequest extends ServiceUrlRequest {
    private List<GpsModelResult> gpsList;

    public GpsUploadRequest(Context context){
        super(context);
    }

    @Override
    protected String getUrlPath() {
        return "/appGps/appGps/upload";
    }

    public ServiceUrlRequest setGpsList(List<GpsModelResult> gpsList) {
        this.gpsList = gpsList;
        return this;
    }

    @Override
    protected Map<String, Object> getParams() {

        // The raw list keeps points in input order, and an empty list sends an empty dataList.
        // setGpsList must be called first, because the loop iterates the field.
        List gpsJsonArray = new ArrayList<>();
        for (GpsModelResult model : gpsList){
            gpsJsonArray.add(model.convertToJsonObject());
        }
        Map<String,Object> params = new HashMap<>();
        params.put("dataList", gpsJsonArray);
        return params;
    }
}
