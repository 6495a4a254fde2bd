/*
 * Assigns a driver task, using a general TaskInfo object to carry the values. Its fields are
 * mapped to the assignment keys, and a separate flag decides whether the assignment is forced.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.framework.domain.TaskInfo;

import java.util.Map;

public class TaskAssignmentRequest extends ServiceUrlRequest {

    private TaskInfo assignment;
    private boolean forceAssign;

    public TaskAssignmentRequest(Context context) {
        super(context);
    }

    public TaskAssignmentRequest setAssignment(TaskInfo assignment) {
        this.assignment = assignment;
        return this;
    }

    public TaskAssignmentRequest setForceAssign(boolean forceAssign) {
        this.forceAssign = forceAssign;
        return this;
    }

    @Override
    protected String getUrlPath() {
        return "/resource/taskAssignment/assignmentTask";
    }

    @Override
    protected Map<String, Object> getParams() {

        /**
         * 将任务ID，指派地址，供应商用户名 ,车辆，车辆来源，主班，主班来源，副班，副班来源
         */
        params.put("driverTaskId", assignment.getTaskId());
        // The TaskInfo getters do not match the keys by name. startAddress carries the supplier
        // user name, startCode the deptCode, endAddress the vehicle source, note the outside
        // vehicle source, endCode the main driver source and memo the copilot source. Callers must
        // fill TaskInfo this way.
        params.put("supplierUserName", assignment.getStartAddress());
        params.put("deptCode", assignment.getStartCode());
        // forceAssign stays false when setForceAssign is never called.
        params.put("forceAssign", forceAssign);
        params.put("vehicle", assignment.getVehicle());
        params.put("vehicleSource", assignment.getEndAddress());
        params.put("outVehicleSource", assignment.getNote());
        params.put("mainDriver", assignment.getDriver());
        params.put("mainDriverSource", assignment.getEndCode());
        params.put("copilot", assignment.getCopilot());
        params.put("copilotDriverSource", assignment.getMemo());
        return params;
    }

}
