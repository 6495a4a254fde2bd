/*
 * Uploads one driver task log. The log object is serialized to a JSON string and sent with the
 * logged-in account id as userName and a department code. All three are written into the inherited
 * params map before addBasicInfo runs.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.app.library.json.JsonUtils;
import com.sf.contacts.domain.DriverTaskLog;
import com.sf.itsp.util.AppPreferences;

import java.util.Map;

public class DriverTaskLogUploadRequest extends ServiceUrlRequest {
    private DriverTaskLog driverTaskLog;
    private String deptCode;

    public DriverTaskLogUploadRequest(Context context) {
        super(context);
    }

    @Override
    protected String getUrlPath() {
        return "/resource/driverTaskLog/uploadDriverTaskLog";
    }

    @Override
    protected Map<String, Object> getParams() {
        String driverTaskLogStr = JsonUtils.toJson(driverTaskLog);
        // userName is read from stored preferences at build time, not taken from the log object,
        // so it follows the account logged in when getParams runs.
        params.put("userName", AppPreferences.getLoginAccountId(context));
        params.put("driverTaskLog", driverTaskLogStr);
        params.put("deptCode", deptCode);
        addBasicInfo();
        return params;
    }
    public DriverTaskLogUploadRequest setDriverTaskLog(DriverTaskLog driverTaskLog){
        this.driverTaskLog = driverTaskLog;
        return this;
    }

    public DriverTaskLogUploadRequest  setDeptCode(String deptCode){
        this.deptCode = deptCode;
        return this;
    }

}
