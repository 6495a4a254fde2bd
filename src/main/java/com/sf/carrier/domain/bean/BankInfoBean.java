/*
 * Serializable bank record built from bankl and banka, whose provzName and ort01 are never
 * returned as null.
 */
package com.sf.carrier.domain.bean;

import java.io.Serializable;

/**
 * 功能描述: 开户行Bean
 */
public class BankInfoBean implements Serializable {
    /**
     * 金融机构号
     */
    private String bankl;

    /**
     * 金融机构名称
     */
    private String banka;

    /**
     * 银行的省/市/区/县名称
     */
    private String provzName;

    private String ort01;


    public BankInfoBean(String bankl, String banka) {
        this.bankl = bankl;
        this.banka = banka;
        // Starting these at "" and guarding their getters means a null passed to setProvzName or
        // setOrt01 still reads back as ""; bankl and banka get no such guard.
        this.provzName = "";
        this.ort01 = "";
    }

    public String getBankl() {
        return bankl;
    }

    public void setBankl(String bankl) {
        this.bankl = bankl;
    }

    public String getBanka() {
        return banka;
    }

    public void setBanka(String banka) {
        this.banka = banka;
    }

    public String getProvzName() {
        return provzName == null ? "" : provzName;
    }

    public void setProvzName(String provzName) {
        this.provzName = provzName;
    }

    public String getOrt01() {
        return ort01 == null ? "" : ort01;
    }

    public void setOrt01(String ort01) {
        this.ort01 = ort01;
    }
}
