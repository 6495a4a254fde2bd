/*
 * Holds the five strings describing a supplier's electronic-signature trustee: name, identity
 * number, bank account, bank-reserved phone and authorisation-letter attachment. The constructor
 * and setters store values exactly as given, so a blank string stays blank rather than becoming
 * null. cloneAppSupplierEsaInfo builds a field-by-field copy through the constructor. Because
 * equals and hashCode cover all five fields, a fresh copy equals its source until a setter changes
 * one of them.
 */
package com.sf.itsp.domain;

import java.io.Serializable;

public class AppSupplierEsaInfo implements Serializable {
    /**
     * 电签受托人
     */
    private String esaTrusteeName;
    /**
     * 电签受托人证件号
     */
    private String esaTrusteeIdentity;
    /**
     * 电签受托人银行账号
     */
    private String esaTrusteeBankAccount;
    /**
     * 电签受托人银行预留手机号
     */
    private String esaTrusteeBankReservedPhone;
    /**
     * 授权委托书
     */
    private String attachAuthorisationLetter;

    /**
     * Unlike AppSupplierOtherInfo and AppSupplierRtmcInfo, this constructor does not turn blank
     * arguments into null. An empty string and null therefore stay distinct, and equals treats
     * them as different values.
     */
    public AppSupplierEsaInfo(String esaTrusteeName, String esaTrusteeIdentity, String esaTrusteeBankAccount, String esaTrusteeBankReservedPhone, String attachAuthorisationLetter) {
        this.esaTrusteeName = esaTrusteeName;
        this.esaTrusteeIdentity = esaTrusteeIdentity;
        this.esaTrusteeBankAccount = esaTrusteeBankAccount;
        this.esaTrusteeBankReservedPhone = esaTrusteeBankReservedPhone;
        this.attachAuthorisationLetter = attachAuthorisationLetter;
    }

    /**
     * A null source gives null instead of throwing. Otherwise the copy shares the same String
     * references, which is enough to keep it independent because strings are immutable. A later
     * setter call on either object leaves the other unchanged.
     */
    public static AppSupplierEsaInfo cloneAppSupplierEsaInfo(AppSupplierEsaInfo appSupplierEsaInfo) {
        return appSupplierEsaInfo == null ? null : new AppSupplierEsaInfo(appSupplierEsaInfo.esaTrusteeName, appSupplierEsaInfo.esaTrusteeIdentity, appSupplierEsaInfo.esaTrusteeBankAccount, appSupplierEsaInfo.esaTrusteeBankReservedPhone, appSupplierEsaInfo.attachAuthorisationLetter);
    }

    public String getEsaTrusteeName() {
        return esaTrusteeName;
    }

    public void setEsaTrusteeName(String esaTrusteeName) {
        this.esaTrusteeName = esaTrusteeName;
    }

    public String getEsaTrusteeIdentity() {
        return esaTrusteeIdentity;
    }

    public void setEsaTrusteeIdentity(String esaTrusteeIdentity) {
        this.esaTrusteeIdentity = esaTrusteeIdentity;
    }

    public String getEsaTrusteeBankAccount() {
        return esaTrusteeBankAccount;
    }

    public void setEsaTrusteeBankAccount(String esaTrusteeBankAccount) {
        this.esaTrusteeBankAccount = esaTrusteeBankAccount;
    }

    public String getEsaTrusteeBankReservedPhone() {
        return esaTrusteeBankReservedPhone;
    }

    public void setEsaTrusteeBankReservedPhone(String esaTrusteeBankReservedPhone) {
        this.esaTrusteeBankReservedPhone = esaTrusteeBankReservedPhone;
    }

    public String getAttachAuthorisationLetter() {
        return attachAuthorisationLetter;
    }

    public void setAttachAuthorisationLetter(String attachAuthorisationLetter) {
        this.attachAuthorisationLetter = attachAuthorisationLetter;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() rather than using instanceof means a subclass instance never equals
        // an AppSupplierEsaInfo, even when every field matches.
        if (o == null || getClass() != o.getClass()) return false;

        AppSupplierEsaInfo that = (AppSupplierEsaInfo) o;

        // This is a null-safe comparison: two nulls count as equal, while null against a non-null
        // value returns false.
        if (esaTrusteeName != null ? !esaTrusteeName.equals(that.esaTrusteeName) : that.esaTrusteeName != null)
            return false;
        if (esaTrusteeIdentity != null ? !esaTrusteeIdentity.equals(that.esaTrusteeIdentity) : that.esaTrusteeIdentity != null)
            return false;
        if (esaTrusteeBankAccount != null ? !esaTrusteeBankAccount.equals(that.esaTrusteeBankAccount) : that.esaTrusteeBankAccount != null)
            return false;
        if (esaTrusteeBankReservedPhone != null ? !esaTrusteeBankReservedPhone.equals(that.esaTrusteeBankReservedPhone) : that.esaTrusteeBankReservedPhone != null)
            return false;
        // The last field's comparison is returned directly, so reaching this line means the first
        // four fields already matched.
        return attachAuthorisationLetter != null ? attachAuthorisationLetter.equals(that.attachAuthorisationLetter) : that.attachAuthorisationLetter == null;

    }

    @Override
    public int hashCode() {
        // Fields are folded in the same order equals checks them, using multiplier 31, and a null
        // field contributes 0; for example, an instance with all fields null hashes to 0. Since
        // setters change the hash, an instance should not be mutated while it is a key in a
        // hash-based collection.
        int result = esaTrusteeName != null ? esaTrusteeName.hashCode() : 0;
        result = 31 * result + (esaTrusteeIdentity != null ? esaTrusteeIdentity.hashCode() : 0);
        result = 31 * result + (esaTrusteeBankAccount != null ? esaTrusteeBankAccount.hashCode() : 0);
        result = 31 * result + (esaTrusteeBankReservedPhone != null ? esaTrusteeBankReservedPhone.hashCode() : 0);
        result = 31 * result + (attachAuthorisationLetter != null ? attachAuthorisationLetter.hashCode() : 0);
        return result;
    }
}
