/*
 * Builds the request that cancels a stop on a driver task: callers chain setTaskId and
 * setDeptCode, then the inherited request machinery reads getUrlPath and getParams, which add the
 * task id, the department code and the logged-in account as creator.
 */
package com.sf.framework.fragment.task;

import android.content.Context;

import com.sf.framework.request.ServiceUrlRequest;
import com.sf.itsp.util.AppPreferences;

import java.util.Map;

public class CancelStopRequest extends ServiceUrlRequest {

    private Long taskId;

    private String deptCode;

    public CancelStopRequest(Context context) {
        super(context);
    }

    /**
     * 属性初始化使用链式调用来支持流式语法
     */
    public CancelStopRequest setTaskId(Long id) {
        this.taskId = id;
        return this;
    }

    public CancelStopRequest setDeptCode(String deptCode) {
        this.deptCode = deptCode;
        return this;
    }

    @Override
    protected String getUrlPath() {
        return "/resource/driverTask/cancelStop";
    }

    @Override
    protected Map<String, Object> getParams() {
        // The id is joined to an empty string, so it is sent as text; a null taskId is sent as the
        // text "null", not left out.
        params.put("id", "" + taskId);
        params.put("deptCode", deptCode);
        params.put("createUser", AppPreferences.getLoginAccountId(context));
        return params;
    }
}
