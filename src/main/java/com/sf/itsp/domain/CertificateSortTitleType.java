/*
 * Pairs each certificate information section number with a string resource for its heading.
 * getPushMessageTitleType maps a number to its constant, and getTitle resolves the heading text
 * through the running TransitApplication instance.
 */
package com.sf.itsp.domain;

import com.sf.framework.TransitApplication;
import com.sf.trtms.enterprise.R;

public enum CertificateSortTitleType {
    DEFAULT(0, -1),
    BUSINESS_LICENSE(1, R.string.business_license_info),
    TRANSPORT_LICENSE(2, R.string.transport_license_info),
    FOR_CORPORATE_ACCOUNT(3, R.string.for_corporate_account_info),
    ELE_SIGNATURE(4, R.string.ele_signature_info),
    OTHER_INFO(5, R.string.other_info);

    int infoType;
    int title;

    CertificateSortTitleType(int infoType, int title) {
        this.infoType = infoType;
        this.title = title;
    }

    public int getType() {
        return infoType;
    }

    public String getTitle() {
        // DEFAULT carries no string resource
        return title <= 0 ? "" : TransitApplication.getInstance().getString(title);
    }

    /**
     * The constants are searched in declaration order and the first equal infoType is returned. An
     * unknown number, such as 9, falls back to DEFAULT, whose getTitle yields an empty string.
     */
    public static CertificateSortTitleType getPushMessageTitleType(int p_infoType) {
        for (CertificateSortTitleType titleType : CertificateSortTitleType.values()) {
            if (p_infoType == titleType.getType()) {
                return titleType;
            }
        }
        return DEFAULT;
    }
}
