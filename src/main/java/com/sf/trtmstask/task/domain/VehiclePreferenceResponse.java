package com.sf.trtmstask.task.domain;

import java.util.List;

/**
 * Reply of the vehicle preference query.
 */
public class VehiclePreferenceResponse {
    private List<VehiclePreferenceBean> list;

    public List<VehiclePreferenceBean> getList() {
        return list;
    }
}
