/*
 * Task more-operations screen keyed by the intent's taskSerial extra; it uses the task-serial
 * vehicle-examine and shift-change endpoints and syncs shift changes once drive data has synced.
 */
package com.sf.framework.fragment.task;

import com.google.common.collect.Maps;

import java.util.Map;

public class CustomizeTaskMoreOperationActivity extends TaskMoreOperationActivity {
    @Override
    protected void onDriveDataSynced(String taskSerial) {
        syncChangeShifts(taskSerial);
    }

    @Override
    protected String getTaskKey() {
        return getIntent().getStringExtra("taskSerial");
    }

    @Override
    protected String getDriveDetailUrl() {
        return "/resource/vehicleExamineService/queryByTaskSerialAndTaskType";
    }

    @Override
    protected String getChangeShiftsUrl() {
        return "/resource/changeShifts/queryByTaskSerial";
    }

    @Override
    protected Map<String, Object> getSyncParams() {
        // Sync parameters: the task serial plus the intent's deptCode.
        Map<String, Object> params = Maps.newHashMap();
        params.put("taskSerial", getTaskKey());
        params.put("deptCode", getIntent().getStringExtra("deptCode"));
        return params;
    }
}
