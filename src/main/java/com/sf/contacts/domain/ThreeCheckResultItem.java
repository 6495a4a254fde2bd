package com.sf.contacts.domain;

import java.io.Serializable;

/**
 * One checked item of a three-check: its item code and the remark entered for it.
 */
public class ThreeCheckResultItem implements Serializable {

    private String itemCode;
    private String remark;

    public ThreeCheckResultItem(String itemCode, String remark) {
        this.itemCode = itemCode;
        this.remark = remark;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getRemark() {
        return remark;
    }
}
