/*
 * Pairs a self-check summary with its list of detail rows, and both are null until set.
 */
package com.sf.itsp.domain;

import java.io.Serializable;
import java.util.List;

public class VehicleSelfCheckRsp implements Serializable {

    /**
     * 自检信息
     */
    private VehicleSelfCheckInfo vehicleSelfCheckInfo;

    /**
     * 自检明细列表
     */
    private List<VehicleSelfCheckRspChild> vehicleSelfcheckDetails;

    /**
     * Null until setVehicleSelfCheckInfo is called.
     */
    public VehicleSelfCheckInfo getVehicleSelfCheckInfo() {
        return vehicleSelfCheckInfo;
    }

    public void setVehicleSelfCheckInfo(VehicleSelfCheckInfo vehicleSelfCheckInfo) {
        this.vehicleSelfCheckInfo = vehicleSelfCheckInfo;
    }

    public List<VehicleSelfCheckRspChild> getVehicleSelfcheckDetails() {
        return vehicleSelfcheckDetails;
    }

    /**
     * Stores the given list without copying it, so the caller and this object share the same list.
     */
    public void setVehicleSelfcheckDetails(List<VehicleSelfCheckRspChild> vehicleSelfcheckDetails) {
        this.vehicleSelfcheckDetails = vehicleSelfcheckDetails;
    }
}
