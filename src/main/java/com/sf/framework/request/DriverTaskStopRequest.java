/*
 * Stops a driver task on the server. It sends the task id, remark, optional address, creating
 * user, creation time and department code. setStopInfo fills the four caller-supplied values in
 * one call.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.app.library.json.StringUtils;
import com.sf.framework.TransitApplication;
import com.sf.framework.util.DateTimeUtil;
import com.sf.itsp.util.AppPreferences;

import java.util.Map;

public class DriverTaskStopRequest extends ServiceUrlRequest {

    private String taskId;
    private String address;
    private String remark;
    private String deptCode;

    public DriverTaskStopRequest(Context context) {
        super(context);
    }

    public DriverTaskStopRequest setStopInfo(String taskId,String address,String remark,String deptCode){
        this.taskId = taskId;
        this.remark = remark;
        this.address = address;
        this.deptCode = deptCode;
        return this;
    }


    @Override
    protected String getUrlPath() {
        return "/resource/driverTask/stop";
    }

    @Override
    protected Map<String, Object> getParams() {

        params.put("id", taskId);
        params.put("remark", remark);
        // The address is left out entirely when it is null, empty or whitespace-only. remark and
        // deptCode are put even when null.
        if (StringUtils.isNotBlank(address)){
            params.put("address", address);
        }
        // Reads the account id through the application instance rather than the request's context.
        // createTime is milliseconds since the epoch, from Date.getTime.
        params.put("createUser", AppPreferences.getLoginAccountId(TransitApplication.getInstance()));
        params.put("createTime", DateTimeUtil.nowDate().getTime());
        params.put("deptCode",deptCode);
        return params;
    }
}
