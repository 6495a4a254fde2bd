/*
 * Uploads app operation data. Each LogReportResult in the list set through setLogReportList
 * becomes a JSON object via toJsonObject, and the resulting list is sent under logReportList in a
 * fresh map.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.framework.local.LogReportResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 软件运行数据上传
public class OperateDataUploadRequest extends ServiceUrlRequest{
    private List<LogReportResult> logReportList;


    public OperateDataUploadRequest(Context context) {
        super(context);
    }

    public ServiceUrlRequest setLogReportList(List<LogReportResult> logReportList) {
        this.logReportList = logReportList;
        return this;
    }

    @Override
    protected String getUrlPath() {
        return "/resource/appOperateData/upload";
    }

    @Override
    protected Map<String, Object> getParams() {

        // Keeps input order, and an empty list sends an empty logReportList. The field must be set
        // before this loop runs.
        List operateDataJsonArray = new ArrayList<>();
        for(LogReportResult logReportResult : logReportList){
            operateDataJsonArray.add(logReportResult.toJsonObject());
        }
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("logReportList", operateDataJsonArray);
        return params;
    }
}
