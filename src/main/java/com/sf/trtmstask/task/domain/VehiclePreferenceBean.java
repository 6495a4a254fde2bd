/*
 * A preference option with three extend strings. Only enableFlag has a setter, so a selection can
 * be toggled on an existing bean.
 */
package com.sf.trtmstask.task.domain;

/**
 * A vehicle preference option. enableFlag 1 means selected.
 */
public class VehiclePreferenceBean {
    /**
     * Starts at 0, which is not the selected value 1.
     */
    private int enableFlag;
    private String vehicleExtend1;
    private String vehicleExtend2;
    private String vehicleExtend3;

    public int getEnableFlag() {
        return enableFlag;
    }

    public void setEnableFlag(int enableFlag) {
        this.enableFlag = enableFlag;
    }

    public String getVehicleExtend1() {
        return vehicleExtend1;
    }

    public String getVehicleExtend2() {
        return vehicleExtend2;
    }

    public String getVehicleExtend3() {
        return vehicleExtend3;
    }
}
