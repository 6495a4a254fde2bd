/*
 * Holds one three-check project: code and name fixed at construction, plus the picked content,
 * remark and detail list set later.
 */
package com.sf.itsp.domain;

import java.util.ArrayList;

/**
 * A three-check project with its details, the content picked for it and the remark entered.
 */
public class ThreeCheckItem {

    /**
     * Kept but has no getter.
     */
    private String itemCode;
    private String itemName;
    private String itemContent;
    private String remark;
    /**
     * Null until setDetails; the getter returns this same list, so changes to it change this item.
     */
    private ArrayList<ThreeCheckItemDetail> details;

    public ThreeCheckItem(String itemCode, String itemName) {
        this.itemCode = itemCode;
        this.itemName = itemName;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemContent() {
        return itemContent;
    }

    public void setItemContent(String itemContent) {
        this.itemContent = itemContent;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public ArrayList<ThreeCheckItemDetail> getDetails() {
        return details;
    }

    public void setDetails(ArrayList<ThreeCheckItemDetail> details) {
        this.details = details;
    }
}
