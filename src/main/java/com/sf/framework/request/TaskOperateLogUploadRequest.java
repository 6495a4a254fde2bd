/*
 * Uploads a task operation log by serializing the TaskOperateLog to JSON and sending it as the
 * single taskLogInfo parameter in a fresh map.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.app.library.logger.Logger2;
import com.sf.app.library.json.JsonUtils;
import com.sf.contacts.domain.TaskOperateLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传任务操作日志
 *
 */
public class TaskOperateLogUploadRequest extends ServiceUrlRequest {

    private TaskOperateLog taskOperateLog;

    public TaskOperateLogUploadRequest(Context context) {
        super(context);
    }

    public TaskOperateLogUploadRequest setTaskOperateLog(TaskOperateLog taskOperateLog) {
        this.taskOperateLog = taskOperateLog;
        return this;
    }

    @Override
    protected String getUrlPath() {
        return "/resource/driverTaskLog/saveAllLogInfo";
    }

    @Override
    protected Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The JSON is logged under the TaskOperateLogTaskHelper tag each time getParams runs, so
        // every build logs the full record.
        String log = JsonUtils.toJson(taskOperateLog);
        Logger2.log("TaskOperateLogTaskHelper", "log=" + log);
        params.put("taskLogInfo", log);
        return params;
    }
}
