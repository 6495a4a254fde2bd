/*
 * Carries one vehicle booking: id, plate, leader and leader phone, date range, status, rejection
 * message, approval time, route text, usage kind and creation time. Every field is an object type,
 * so each getter returns null until set. All dates are kept as unparsed strings.
 */
package com.sf.itsp.domain;

import java.io.Serializable;

/**
 * 车辆预约结果
 */
public class VehicleBookResult implements Serializable {

    /**
     * id
     */
    private Long bookId;

    /**
     * 车牌号
     */
    private String vehicleCode;

    /**
     * 领导
     */
    private String leader;

    /**
     * 领导电话
     */
    private String leaderPhone;

    /**
     * 开始日期
     */
    private String bookDateStart;

    /**
     * 结束日期
     */
    private String bookDateEnd;

    /**
     * 状态
     */
    private Integer checkStatus;

    /**
     * 拒绝原因
     */
    private String rejectMsg;

    /**
     * 审批通过时间
     */
    private String leaderAcceptDate;

    /**
     * 从哪里到哪里
     */
    private String address;

    /**
     * 用车性质
     */
    private Integer vehicleProperty;

    /**
     * 创建时间
     */
    private String supplierCreateDate;


    public String getVehicleCode() {
        return vehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
    }

    /**
     * The id is a boxed Long, so a booking without an id reads as null rather than 0.
     */
    public Long getBookId() {
        return bookId;
    }

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    /**
     * Usage kind as a raw Integer code, which is null when unset.
     */
    public Integer getVehicleProperty() {
        return vehicleProperty;
    }

    public void setVehicleProperty(Integer vehicleProperty) {
        this.vehicleProperty = vehicleProperty;
    }

    /**
     * Kept as the raw Integer passed to the setter, and this class assigns no meaning to its
     * values.
     */
    public Integer getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(Integer checkStatus) {
        this.checkStatus = checkStatus;
    }

    /**
     * Holds the rejection text independently of checkStatus, so nothing here clears it when the
     * status changes.
     */
    public String getRejectMsg() {
        return rejectMsg;
    }

    public void setRejectMsg(String rejectMsg) {
        this.rejectMsg = rejectMsg;
    }

    public String getLeader() {
        return leader;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }

    public String getLeaderPhone() {
        return leaderPhone;
    }

    public void setLeaderPhone(String leaderPhone) {
        this.leaderPhone = leaderPhone;
    }

    /**
     * A string like the other dates, so ordering or comparing it requires the caller to parse it.
     */
    public String getLeaderAcceptDate() {
        return leaderAcceptDate;
    }

    public void setLeaderAcceptDate(String leaderAcceptDate) {
        this.leaderAcceptDate = leaderAcceptDate;
    }

    /**
     * One free-text field holds the whole from-to route, rather than separate origin and
     * destination fields.
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSupplierCreateDate() {
        return supplierCreateDate;
    }

    public void setSupplierCreateDate(String supplierCreateDate) {
        this.supplierCreateDate = supplierCreateDate;
    }

    public String getBookDateStart() {
        return bookDateStart;
    }

    public void setBookDateStart(String bookDateStart) {
        this.bookDateStart = bookDateStart;
    }

    public String getBookDateEnd() {
        return bookDateEnd;
    }

    public void setBookDateEnd(String bookDateEnd) {
        this.bookDateEnd = bookDateEnd;
    }

}
