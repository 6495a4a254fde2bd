package com.sf.trtmstask.task.domain;

/**
 * Paging and filter parameters of the vehicle self-check list query. vehicleScope and
 * selfcheckStatus stay null unless set, so no filter is sent for them.
 */
public class QueryCarCheckListParam {
    private int page;
    private int pageSize;
    private String userName;
    private Integer vehicleScope;
    private String vehicleCode;
    private Integer selfcheckStatus;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getVehicleScope() {
        return vehicleScope;
    }

    public String getVehicleCode() {
        return vehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
    }

    public Integer getSelfcheckStatus() {
        return selfcheckStatus;
    }

    public void setSelfcheckStatus(Integer selfcheckStatus) {
        this.selfcheckStatus = selfcheckStatus;
    }
}
