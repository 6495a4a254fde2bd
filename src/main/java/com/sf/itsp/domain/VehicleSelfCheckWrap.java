/*
 * Wraps a list of self-check records together with a total record count.
 */
package com.sf.itsp.domain;

import java.io.Serializable;
import java.util.List;

public class VehicleSelfCheckWrap implements Serializable {

    /**
     * 总记录数
     */
    private Long totalCount;


    /**
     * Exposed through getInfoList and setInfoList, which return and store the list reference
     * itself.
     */
    private List<VehicleSelfCheckInfo> vehicleSelfcheckInfos;

    /**
     * A boxed Long that is null until set.
     */
    public Long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }

    public List<VehicleSelfCheckInfo> getInfoList() {
        return vehicleSelfcheckInfos;
    }

    public void setInfoList(List<VehicleSelfCheckInfo> vehicleSelfcheckInfos) {
        this.vehicleSelfcheckInfos = vehicleSelfcheckInfos;
    }
}
