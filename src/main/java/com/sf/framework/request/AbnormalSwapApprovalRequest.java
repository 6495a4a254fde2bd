/*
 * Sends an exchange-check decision for a vehicle swap on a task, copying six fields of an
 * AbnormalSwapApprovalParam into the inherited params map when getParams runs.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.trtmstask.task.domain.AbnormalSwapApprovalParam;

import java.util.Map;

public class AbnormalSwapApprovalRequest extends ServiceUrlRequest{

    private AbnormalSwapApprovalParam approvalParam;

    public AbnormalSwapApprovalRequest(Context context) {
        super(context);
    }

    /**
     * Returns BasicRequest rather than this subtype, so later chained calls only see BasicRequest
     * methods; the param must be set before getParams, which dereferences it without a null check.
     */
    public BasicRequest setApprovalParam(AbnormalSwapApprovalParam approvalParam) {
        this.approvalParam = approvalParam;
        return this;
    }

    @Override
    protected String getUrlPath() {
        return "/resource/changeVehicle/inner/exchangeCheck";
    }

    @Override
    protected Map<String, Object> getParams() {
        params.put("taskId", approvalParam.getTaskId());
        params.put("username", approvalParam.getUsername());
        params.put("deptCode", approvalParam.getDeptCode());
        params.put("checkStatus", approvalParam.getCheckStatus());
        params.put("changeVehicle", approvalParam.getChangeVehicle());
        params.put("currentVehicle", approvalParam.getCurrentVehicle());
        return params;
    }
}
