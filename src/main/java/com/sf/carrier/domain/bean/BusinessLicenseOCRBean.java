/*
 * Extends TransitOrder with a company name and a registration number, blName and blRegisterNumber,
 * keeping every inherited field and adding a plain getter and setter for each.
 */
package com.sf.carrier.domain.bean;

import com.sf.contacts.domain.TransitOrder;

public class BusinessLicenseOCRBean extends TransitOrder {

    /***
     * 公司名称
     */
    private String blName;
    /**
     * 注册号
     */
    private String blRegisterNumber;

    public String getBlName() {
        return blName;
    }

    public void setBlName(String blName) {
        this.blName = blName;
    }

    public String getBlRegisterNumber() {
        return blRegisterNumber;
    }

    public void setBlRegisterNumber(String blRegisterNumber) {
        this.blRegisterNumber = blRegisterNumber;
    }
}
