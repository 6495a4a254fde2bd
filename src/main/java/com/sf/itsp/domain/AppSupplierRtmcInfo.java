/*
 * Holds a supplier's road transport operating licence data: certificate code, issue and end dates
 * as long values, management scope, and licence attachment. The constructor turns the three
 * strings to null when StringUtils.isBlank flags them and stores the dates unchanged. Because the
 * dates are primitives they are never null, and they default to whatever the caller passes.
 * cloneAppSupplierRtmcInfo copies through the constructor, and equals and hashCode use all five
 * fields.
 */
package com.sf.itsp.domain;

import com.sf.app.library.json.StringUtils;

import java.io.Serializable;

public class AppSupplierRtmcInfo implements Serializable {
    /**
     * 道路运输经营许可证编号
     */
    private String rtmcCertificateCode;
    /**
     * 许可证有效期：发证日期
     */
    private long rtmcIssueDate;
    /**
     * 许可证有效期：终止日期
     */
    private long rtmcEndDate;
    /**
     * 管理范围
     */
    private String rtmcManagementScope;
    /**
     * 道路运输经营许可证
     */
    private String attachRtmc;

    /**
     * Only the string fields are normalised; the two dates are kept exactly as passed, with no
     * ordering check between issue and end.
     */
    public AppSupplierRtmcInfo(String rtmcCertificateCode, long rtmcIssueDate, long rtmcEndDate, String rtmcManagementScope, String attachRtmc) {
        this.rtmcCertificateCode = StringUtils.isBlank(rtmcCertificateCode) ? null : rtmcCertificateCode;
        this.rtmcIssueDate = rtmcIssueDate;
        this.rtmcEndDate = rtmcEndDate;
        this.rtmcManagementScope = StringUtils.isBlank(rtmcManagementScope) ? null : rtmcManagementScope;
        this.attachRtmc = StringUtils.isBlank(attachRtmc) ? null : attachRtmc;
    }

    /**
     * A null source gives null. The copy passes through the constructor again, so a blank string
     * set after construction comes out as null.
     */
    public static AppSupplierRtmcInfo cloneAppSupplierRtmcInfo(AppSupplierRtmcInfo appSupplierRtmcInfo) {
        return appSupplierRtmcInfo == null ? null : new AppSupplierRtmcInfo(appSupplierRtmcInfo.rtmcCertificateCode, appSupplierRtmcInfo.rtmcIssueDate, appSupplierRtmcInfo.rtmcEndDate, appSupplierRtmcInfo.rtmcManagementScope, appSupplierRtmcInfo.attachRtmc);
    }

    public String getRtmcCertificateCode() {
        return rtmcCertificateCode;
    }

    public void setRtmcCertificateCode(String rtmcCertificateCode) {
        this.rtmcCertificateCode = rtmcCertificateCode;
    }

    public long getRtmcIssueDate() {
        return rtmcIssueDate;
    }

    public void setRtmcIssueDate(long rtmcIssueDate) {
        this.rtmcIssueDate = rtmcIssueDate;
    }

    public long getRtmcEndDate() {
        return rtmcEndDate;
    }

    public void setRtmcEndDate(long rtmcEndDate) {
        this.rtmcEndDate = rtmcEndDate;
    }

    public String getRtmcManagementScope() {
        return rtmcManagementScope;
    }

    public void setRtmcManagementScope(String rtmcManagementScope) {
        this.rtmcManagementScope = rtmcManagementScope;
    }

    public String getAttachRtmc() {
        return attachRtmc;
    }

    public void setAttachRtmc(String attachRtmc) {
        this.attachRtmc = attachRtmc;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AppSupplierRtmcInfo that = (AppSupplierRtmcInfo) o;

        // The primitive dates are compared first with ==, which avoids the string comparisons when
        // they already differ.
        if (rtmcIssueDate != that.rtmcIssueDate) return false;
        if (rtmcEndDate != that.rtmcEndDate) return false;
        // This is a null-safe string comparison in which two nulls count as equal.
        if (rtmcCertificateCode != null ? !rtmcCertificateCode.equals(that.rtmcCertificateCode) : that.rtmcCertificateCode != null)
            return false;
        if (rtmcManagementScope != null ? !rtmcManagementScope.equals(that.rtmcManagementScope) : that.rtmcManagementScope != null)
            return false;
        return attachRtmc != null ? attachRtmc.equals(that.attachRtmc) : that.attachRtmc == null;

    }

    @Override
    public int hashCode() {
        int result = rtmcCertificateCode != null ? rtmcCertificateCode.hashCode() : 0;
        // Each long is folded into an int by XORing its high and low 32 bits. For example, 1L<<32
        // gives 0x100000001, which casts to 1.
        result = 31 * result + (int) (rtmcIssueDate ^ (rtmcIssueDate >>> 32));
        result = 31 * result + (int) (rtmcEndDate ^ (rtmcEndDate >>> 32));
        result = 31 * result + (rtmcManagementScope != null ? rtmcManagementScope.hashCode() : 0);
        result = 31 * result + (attachRtmc != null ? attachRtmc.hashCode() : 0);
        return result;
    }


}
