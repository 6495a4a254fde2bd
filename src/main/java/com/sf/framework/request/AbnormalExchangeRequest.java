/*
 * Submits a driver's abnormal vehicle-return application. The caller stores a SwapAbnormalReqParam
 * through the setter. getParams later copies nine of its fields into the inherited params map
 * under the server's key names, and the endpoint path is fixed.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.trtmstask.task.domain.SwapAbnormalReqParam;

import java.util.Map;

/**
 * 司机申请异常退车
 */
public class AbnormalExchangeRequest extends ServiceUrlRequest {
    private SwapAbnormalReqParam swapAbnormalParam;

    public AbnormalExchangeRequest(Context context) {
        super(context);
    }

    /**
     * Must be called before getParams, because that method dereferences the stored parameter
     * object. Returns this typed as BasicRequest so calls can be chained.
     */
    public BasicRequest setSwapAbnormalParam(SwapAbnormalReqParam swapAbnormalParam) {
        this.swapAbnormalParam = swapAbnormalParam;
        return this;
    }

    @Override
    protected String getUrlPath() {
        return "/resource/changeVehicle/inner/abnormalExchangeApply";
    }

    @Override
    protected Map<String, Object> getParams() {
        // Writes into the inherited params map rather than a new one, so these keys are added to
        // whatever that map already holds.
        params.put("taskId", swapAbnormalParam.getTaskId());
        params.put("childTaskId", swapAbnormalParam.getChildTaskId());
        params.put("username", swapAbnormalParam.getUsername());
        params.put("changeReason", swapAbnormalParam.getChangeReason());
        params.put("changeDesc", swapAbnormalParam.getChangeDesc());
        params.put("changeAddress", swapAbnormalParam.getChangeAddress());
        params.put("operateTime", swapAbnormalParam.getOperateTime());
        params.put("currentVehicle", swapAbnormalParam.getCurrentVehicle());
        params.put("deptCode",swapAbnormalParam.getDeptCode());

        return params;
    }
}
