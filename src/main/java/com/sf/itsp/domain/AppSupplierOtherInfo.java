/*
 * Holds a supplier's optional extra details: carrier type code and name, business contact and
 * phone, corporate email, fixed office address, and an identity-document attachment. The
 * constructor stores any argument that StringUtils.isBlank flags as null, so an unfilled field is
 * held as null when it arrives that way. Setters store their argument unchanged and skip that
 * normalisation. cloneAppSupplierOhterInfo copies through the constructor, and equals and hashCode
 * compare all seven fields.
 */
package com.sf.itsp.domain;

import com.sf.app.library.json.StringUtils;

import java.io.Serializable;

public class AppSupplierOtherInfo implements Serializable {
    /**
     * 更多选填：承运商类型
     */
    private String moreCarrierType;
    /**
     * 更多选填：承运商类型名称
     */
    private String moreCarrierTypeName;
    /**
     * 更多选填：业务联系人
     */
    private String moreBusinessContactor;
    /**
     * 更多选填：联系人电话
     */
    private String moreContactorPhone;
    /**
     * 更多选填：企业邮箱
     */
    private String moreCorpEmail;
    /**
     * 更多选填：固定办公地址
     */
    private String fixedOfficeAddress;
    /**
     * 身份证附件
     */
    private String attachIdentity;

    /**
     * Each argument passes through the same blank check. A value isBlank flags becomes null, so in
     * equals and hashCode it matches an instance built with null for that field.
     */
    public AppSupplierOtherInfo(String moreCarrierType, String moreCarrierTypeName, String moreBusinessContactor, String moreContactorPhone, String moreCorpEmail, String fixedOfficeAddress, String attachIdentity) {
        this.moreCarrierType = StringUtils.isBlank(moreCarrierType) ? null : moreCarrierType;
        this.moreCarrierTypeName = StringUtils.isBlank(moreCarrierTypeName) ? null : moreCarrierTypeName;
        this.moreBusinessContactor = StringUtils.isBlank(moreBusinessContactor) ? null : moreBusinessContactor;
        this.moreContactorPhone = StringUtils.isBlank(moreContactorPhone) ? null : moreContactorPhone;
        this.moreCorpEmail = StringUtils.isBlank(moreCorpEmail) ? null : moreCorpEmail;
        this.fixedOfficeAddress = StringUtils.isBlank(fixedOfficeAddress) ? null : fixedOfficeAddress;
        this.attachIdentity = StringUtils.isBlank(attachIdentity) ? null : attachIdentity;
    }

    /**
     * The copy goes through the constructor, so a blank value placed by a setter after
     * construction becomes null in the copy. In that case the copy no longer equals its source. A
     * null source returns null.
     */
    public static AppSupplierOtherInfo cloneAppSupplierOhterInfo(AppSupplierOtherInfo appSupplierOhterInfo) {
        return appSupplierOhterInfo == null ? null : new AppSupplierOtherInfo(appSupplierOhterInfo.moreCarrierType, appSupplierOhterInfo.moreCarrierTypeName, appSupplierOhterInfo.moreBusinessContactor, appSupplierOhterInfo.moreContactorPhone, appSupplierOhterInfo.moreCorpEmail, appSupplierOhterInfo.fixedOfficeAddress, appSupplierOhterInfo.attachIdentity);
    }

    public String getMoreCarrierType() {
        return moreCarrierType;
    }

    /**
     * Like every setter here, this stores its argument without the constructor's blank-to-null
     * step.
     */
    public void setMoreCarrierType(String moreCarrierType) {
        this.moreCarrierType = moreCarrierType;
    }

    public String getMoreBusinessContactor() {
        return moreBusinessContactor;
    }

    public void setMoreBusinessContactor(String moreBusinessContactor) {
        this.moreBusinessContactor = moreBusinessContactor;
    }

    public String getMoreContactorPhone() {
        return moreContactorPhone;
    }

    public void setMoreContactorPhone(String moreContactorPhone) {
        this.moreContactorPhone = moreContactorPhone;
    }

    public String getMoreCorpEmail() {
        return moreCorpEmail;
    }

    public void setMoreCorpEmail(String moreCorpEmail) {
        this.moreCorpEmail = moreCorpEmail;
    }

    public String getFixedOfficeAddress() {
        return fixedOfficeAddress;
    }

    public void setFixedOfficeAddress(String fixedOfficeAddress) {
        this.fixedOfficeAddress = fixedOfficeAddress;
    }

    public String getAttachIdentity() {
        return attachIdentity;
    }

    public void setAttachIdentity(String attachIdentity) {
        this.attachIdentity = attachIdentity;
    }

    public String getMoreCarrierTypeName() {
        return moreCarrierTypeName;
    }

    public void setMoreCarrierTypeName(String moreCarrierTypeName) {
        this.moreCarrierTypeName = moreCarrierTypeName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means instances of a subclass never compare equal to this class.
        if (o == null || getClass() != o.getClass()) return false;

        AppSupplierOtherInfo that = (AppSupplierOtherInfo) o;

        // This is a null-safe comparison in which two nulls are equal; the remaining fields follow
        // the same pattern in declaration order.
        if (moreCarrierType != null ? !moreCarrierType.equals(that.moreCarrierType) : that.moreCarrierType != null)
            return false;
        if (moreCarrierTypeName != null ? !moreCarrierTypeName.equals(that.moreCarrierTypeName) : that.moreCarrierTypeName != null)
            return false;
        if (moreBusinessContactor != null ? !moreBusinessContactor.equals(that.moreBusinessContactor) : that.moreBusinessContactor != null)
            return false;
        if (moreContactorPhone != null ? !moreContactorPhone.equals(that.moreContactorPhone) : that.moreContactorPhone != null)
            return false;
        if (moreCorpEmail != null ? !moreCorpEmail.equals(that.moreCorpEmail) : that.moreCorpEmail != null)
            return false;
        if (fixedOfficeAddress != null ? !fixedOfficeAddress.equals(that.fixedOfficeAddress) : that.fixedOfficeAddress != null)
            return false;
        // The attachment is compared last, and its result decides equality once the other six
        // fields have matched.
        return attachIdentity != null ? attachIdentity.equals(that.attachIdentity) : that.attachIdentity == null;

    }

    @Override
    public int hashCode() {
        // The hash combines the seven fields in declaration order with multiplier 31, and null
        // counts as 0, which keeps it consistent with equals. Mutating a field through a setter
        // changes the hash.
        int result = moreCarrierType != null ? moreCarrierType.hashCode() : 0;
        result = 31 * result + (moreCarrierTypeName != null ? moreCarrierTypeName.hashCode() : 0);
        result = 31 * result + (moreBusinessContactor != null ? moreBusinessContactor.hashCode() : 0);
        result = 31 * result + (moreContactorPhone != null ? moreContactorPhone.hashCode() : 0);
        result = 31 * result + (moreCorpEmail != null ? moreCorpEmail.hashCode() : 0);
        result = 31 * result + (fixedOfficeAddress != null ? fixedOfficeAddress.hashCode() : 0);
        result = 31 * result + (attachIdentity != null ? attachIdentity.hashCode() : 0);
        return result;
    }


}
