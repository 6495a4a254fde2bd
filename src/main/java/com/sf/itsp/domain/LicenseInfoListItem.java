package com.sf.itsp.domain;

/**
 * One licence info field of the admittance form. selectType 0 is typed in, 1 picks a date,
 * 2 picks a region.
 */
public class LicenseInfoListItem {

    private int infoType;
    private String infoTitle;
    private int selectType;

    public int getInfoType() {
        return infoType;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public int getSelectType() {
        return selectType;
    }
}
