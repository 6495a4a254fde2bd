/*
 * Queries executing customized tasks for the user name given at construction, sent from a fresh
 * local map that shadows the inherited params field rather than read from preferences.
 */
package com.sf.framework.request;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ExecutingTaskRequest extends ServiceUrlRequest {

    private String userName;

    public ExecutingTaskRequest(Context context, String userName) {
        super(context);
        this.userName = userName;
    }

    @Override
    protected String getUrlPath() {
        return "/resource/customizeTask/queryExecutingTask";
    }

    @Override
    protected Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        return params;
    }
}
