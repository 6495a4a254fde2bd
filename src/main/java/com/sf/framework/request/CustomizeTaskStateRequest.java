/*
 * Queries the state of a customized task template by serial for a department, with serial and
 * deptCode fixed at construction and the user name read from AppPreferences each time getParams
 * runs.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.itsp.util.AppPreferences;

import java.util.HashMap;
import java.util.Map;

public class CustomizeTaskStateRequest extends ServiceUrlRequest {

    private String serial;
    private String deptCode;

    public CustomizeTaskStateRequest(Context context, String serial, String deptCode) {
        super(context);
        this.serial = serial;
        this.deptCode = deptCode;
    }

    @Override
    protected String getUrlPath() {
        return "/resource/customizeTaskTemplate/queryStateBySerial";
    }

    @Override
    protected Map<String, Object> getParams() {
        // Local map shadowing the inherited params field, so only these three entries are sent.
        Map<String, Object> params = new HashMap<>();
        params.put("serial", serial);
        params.put("userName", AppPreferences.getLoginAccountId(context));
        params.put("deptCode", deptCode);
        return params;
    }
}
