/*
 * Requests electronic fence information for a task and child task at a location; callers set the
 * ids, dept code and location through chained setters before execute.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.itsp.domain.LocationInfo;

import java.util.HashMap;
import java.util.Map;

public class ElectronicFenceRequest extends ServiceUrlRequest {

    private long taskId;
    private long childTaskId;
    private String deptCode;
    /**
     * Required: getParams reads its longitude and latitude without a null check.
     */
    private LocationInfo location;

    public ElectronicFenceRequest(Context context) {
        super(context);
    }

    @Override
    protected String getUrlPath() {
        return "/resource/driverTaskLog/getEleFenceInfo";
    }

    @Override
    protected Map<String, Object> getParams() {
        // A new map each call, so the inherited params map is not sent; task ids that were never
        // set go as 0.
        Map<String, Object> map = new HashMap<>();
        map.put("deptCode", deptCode);
        map.put("taskId", taskId);
        map.put("childTaskId", childTaskId);
        map.put("longitude", location.getLongitude());
        map.put("latitude", location.getLatitude());
        return map;
    }

    public ElectronicFenceRequest setLocation(LocationInfo location) {
        this.location = location;
        return this;
    }

    public ElectronicFenceRequest setTaskId(long taskId) {
        this.taskId = taskId;
        return this;
    }

    public ElectronicFenceRequest setChildTaskId(long childTaskId) {
        this.childTaskId = childTaskId;
        return this;
    }

    public ElectronicFenceRequest setDeptCode(String deptCode) {
        this.deptCode = deptCode;
        return this;
    }
}
