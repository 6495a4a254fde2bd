package com.sf.trtmstask.task.domain;

/**
 * One plate prefix entry: the province character and the code it maps to.
 */
public class VehicleCodeData {
    private String id;
    private String province;

    public String getId() {
        return id;
    }

    public String getProvince() {
        return province;
    }
}
