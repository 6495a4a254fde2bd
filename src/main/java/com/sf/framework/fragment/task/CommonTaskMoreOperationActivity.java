/*
 * Fills in the task operation screen for a common task, using the intent's "taskId" as the task
 * key and the task-id query endpoints. After drive data syncs, it goes straight on to syncing
 * shift changes.
 */
package com.sf.framework.fragment.task;

import com.google.common.collect.Maps;

import java.util.Map;

public class CommonTaskMoreOperationActivity extends TaskMoreOperationActivity {

    @Override
    protected void onDriveDataSynced(String isDriveData) {
        syncChangeShifts(isDriveData);
    }

    @Override
    protected String getTaskKey() {
        return getIntent().getStringExtra("taskId");
    }

    @Override
    protected Map<String, Object> getSyncParams() {
        Map<String, Object> params = Maps.newHashMap();
        params.put("taskId", getTaskKey());
        // The intent extra key is "dept_Code", with that exact casing, while the request parameter
        // is "deptCode".
        params.put("deptCode", getIntent().getStringExtra("dept_Code"));
        return params;
    }

    @Override
    protected String getDriveDetailUrl() {
        return "/resource/vehicleExamineService/queryByTaskIdAndTaskType";
    }

    @Override
    protected String getChangeShiftsUrl() {
        return "/resource/changeShifts/queryByTaskId";
    }
}
