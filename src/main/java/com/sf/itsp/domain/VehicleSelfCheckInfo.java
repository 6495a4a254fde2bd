/*
 * Describes one vehicle self-check record: id, vehicle, status, scope, need-check flag, three
 * timestamps kept as strings, and a rejection message. Only the scope getter changes its value on
 * read, returning 1 for null. Every other getter returns its field as stored.
 */
package com.sf.itsp.domain;

import java.io.Serializable;

/**
 * 自检信息
 *
 */

public class VehicleSelfCheckInfo implements Serializable {

    /**
     * 自检id
     */
    private Long selfcheckId;

    /**
     * 车辆代码
     */
    private String vehicleCode;

    /**
     * 自检状态
     */
    private Integer selfcheckStatus;

    /**
     * 车辆范围，为空时按 1 处理
     */
    private Integer vehicleScope;

    /**
     * 是否需要自检
     */
    private Integer needCheck;

    /**
     * 创建时间
     */
    private String createTm;

    /**
     * 司机提交时间
     */
    private String supplierOperatorTm;

    /**
     * 审核人更新时间
     */
    private String customerUpdateTm;

    /**
     * 驳回原因
     */
    private String rejectMsg;


    public String getVehicleCode() {
        return vehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
    }

    /**
     * A boxed Long that is null until set.
     */
    public Long getSelfcheckId() {
        return selfcheckId;
    }

    public void setSelfcheckId(Long selfcheckId) {
        this.selfcheckId = selfcheckId;
    }

    /**
     * Reading after setVehicleScope(null) gives 1, so callers never see null here, while a stored
     * 3 comes back as 3.
     */
    public Integer getVehicleScope() {
        return vehicleScope == null ? 1 : vehicleScope;
    }

    /**
     * Stores null as given, and the fallback to 1 happens only when the value is read.
     */
    public void setVehicleScope(Integer vehicleScope) {
        this.vehicleScope = vehicleScope;
    }

    public Integer getSelfcheckStatus() {
        return selfcheckStatus;
    }

    public void setSelfcheckStatus(Integer selfcheckStatus) {
        this.selfcheckStatus = selfcheckStatus;
    }

    /**
     * Kept as an Integer code rather than a boolean, and null until set.
     */
    public Integer getNeedCheck() {
        return needCheck;
    }

    public void setNeedCheck(Integer needCheck) {
        this.needCheck = needCheck;
    }

    public String getCreateTm() {
        return createTm;
    }

    public void setCreateTm(String createTm) {
        this.createTm = createTm;
    }

    /**
     * Timestamps are unparsed strings, so ordering them requires the caller to parse them.
     */
    public String getSupplierOperatorTm() {
        return supplierOperatorTm;
    }

    public void setSupplierOperatorTm(String supplierOperatorTm) {
        this.supplierOperatorTm = supplierOperatorTm;
    }

    public String getCustomerUpdateTm() {
        return customerUpdateTm;
    }

    public void setCustomerUpdateTm(String customerUpdateTm) {
        this.customerUpdateTm = customerUpdateTm;
    }

    public String getRejectMsg() {
        return rejectMsg;
    }

    public void setRejectMsg(String rejectMsg) {
        this.rejectMsg = rejectMsg;
    }
}
