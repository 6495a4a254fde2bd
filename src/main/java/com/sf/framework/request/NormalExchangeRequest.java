/*
 * Performs a scheduled vehicle handover. The SwapNormalReqParam set by the caller supplies task
 * ids, the current vehicle, weather and actual mileage. Its nested input bean supplies the entered
 * current mileage, toll charge and the swapped-in vehicle's number, mileage, plate and department.
 * getParams adds server time, the logged-in account, the application's location and a platform
 * tag, all read at the moment params are built.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.framework.TransitApplication;
import com.sf.framework.util.AppUtil;
import com.sf.framework.util.DateTimeUtil;
import com.sf.itsp.util.AppPreferences;
import com.sf.trtmstask.task.domain.SwapNormalReqParam;

import java.util.HashMap;
import java.util.Map;

/**
 * 正常排班的业务逻辑
 * 正常排班
 * 司机在此接口进行交接车的操作
 */
public class NormalExchangeRequest extends ServiceUrlRequest {
    private SwapNormalReqParam swapNormalParam;

    public NormalExchangeRequest(Context context) {
        super(context);
    }

    /**
     * Must precede getParams, which dereferences both this object and the result of its
     * getInputBean.
     */
    public NormalExchangeRequest setSwapNormalParam(SwapNormalReqParam swapNormalParam) {
        this.swapNormalParam = swapNormalParam;
        return this;
    }

    @Override
    protected String getUrlPath() {
        return "/resource/changeVehicle/inner/normalExchange";
    }

    @Override
    protected Map<String, Object> getParams() {
        // A fresh local map shadows the inherited params, so only the keys below are returned.
        Map<String, Object> params = new HashMap<>();
        params.put("deptCode", swapNormalParam.getDeptCode());
        params.put("taskId", swapNormalParam.getTaskId());
        params.put("childTaskId", swapNormalParam.getChildTaskId());
        // The vehicle number is sent under currentVehicle. changeAreaCode takes the input bean's
        // deptCode, which is separate from the top-level deptCode put above.
        params.put("currentVehicle", swapNormalParam.getVehicleNumber());
        params.put("weather", swapNormalParam.getWeather());
        params.put("actualMiles", swapNormalParam.getActualMiles());
        params.put("currentMiles", swapNormalParam.getInputBean().getCurrentMile());
        params.put("currentRoadFee", swapNormalParam.getInputBean().getTollCharge());
        params.put("changeVehicle", swapNormalParam.getInputBean().getSwappedVehicleNumber());
        params.put("changeMiles", swapNormalParam.getInputBean().getSwappedCurrentMile());
        params.put("changeCarSign", swapNormalParam.getInputBean().getSwappedPlateNumber());
        params.put("changeAreaCode", swapNormalParam.getInputBean().getDeptCode());
        params.put("operateTime", DateTimeUtil.getServerTimeMillis());
        params.put("username", AppPreferences.getLoginAccountId(context));
        params.put("latitude", TransitApplication.getInstance().getLocationInfo().getLatitude());
        // The key string is spelled longtitude, and that exact string goes into the request, so
        // changing its spelling changes what is sent.
        params.put("longtitude", TransitApplication.getInstance().getLocationInfo().getLongitude());
        params.put("appVersion", AppUtil.getPlatformTag(TransitApplication.getInstance()));

        return params;
    }
}
