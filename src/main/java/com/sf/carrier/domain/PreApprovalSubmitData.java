/*
 * Holds the fields of a vehicle inspection booking: the booked vehicle ids, the address id, a
 * start and end date held as text, and a contact phone. callSystem and supplierUserName have
 * getters but no setters here. The other fields are plain get and set pairs with no checks.
 */
package com.sf.carrier.domain;

import java.util.ArrayList;

/**
 * A vehicle inspection booking: the booked vehicles, address, date range and contact phone.
 */
public class PreApprovalSubmitData {

    private String callSystem;
    private String supplierUserName;
    private String phone;
    /**
     * setBookIds stores the caller's list itself, so later changes to that list show up here.
     */
    private ArrayList<Long> bookIds;
    /**
     * A primitive long, so 0 until setAddressId is called.
     */
    private long addressId;
    private String bookDateStart;
    private String bookDateEnd;

    public String getCallSystem() {
        return callSystem;
    }

    public String getSupplierUserName() {
        return supplierUserName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public ArrayList<Long> getBookIds() {
        return bookIds;
    }

    public void setBookIds(ArrayList<Long> bookIds) {
        this.bookIds = bookIds;
    }

    public long getAddressId() {
        return addressId;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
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
