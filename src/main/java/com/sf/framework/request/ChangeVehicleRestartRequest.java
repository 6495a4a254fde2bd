/*
 * Posts a vehicle-change restart to the server by copying the fields of an ApprovedRestartParam
 * into the request body.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.framework.TransitApplication;
import com.sf.framework.util.AppUtil;
import com.sf.trtmstask.task.domain.ApprovedRestartParam;

import java.util.Map;

public class ChangeVehicleRestartRequest extends ServiceUrlRequest {
    /**
     * Must be set through setRestartParam before execute, because getParams reads it without a
     * null check.
     */
    private ApprovedRestartParam restartParam;

    public ChangeVehicleRestartRequest(Context context) {
        super(context);
    }

    public ChangeVehicleRestartRequest setRestartParam(ApprovedRestartParam restartParam) {
        this.restartParam = restartParam;
        return this;
    }

    @Override
    protected String getUrlPath() {
        return "/resource/changeVehicle/inner/restart";
    }

    @Override
    protected Map<String, Object> getParams() {
        // Fills the inherited params map, so values already in it are sent too.
        params.put("taskId", restartParam.getTaskId());
        params.put("username", restartParam.getUsername());
        params.put("restartDeptCode", restartParam.getRestartDeptCode());
        params.put("currentMiles", restartParam.getCurrentMiles());
        params.put("currentRoadFee", restartParam.getCurrentRoadFee());
        params.put("changeCarSign", restartParam.getChangeCarSign());
        params.put("changeMiles", restartParam.getChangeMiles());
        params.put("operateTime", restartParam.getOperateTime());
        // The only entry not taken from restartParam; it comes from the app's platform tag at the
        // moment the body is built.
        params.put("appVersion", AppUtil.getPlatformTag(TransitApplication.getInstance()));
        params.put("weather", restartParam.getWeather());
        params.put("actualMiles", restartParam.getActualMiles());
        params.put("latitude", restartParam.getLatitude());
        params.put("longtitude", restartParam.getLongtitude());
        params.put("deptCode", restartParam.getDeptCode());
        params.put("changeVehicle", restartParam.getChangeVehicle());
        return params;
    }
}
