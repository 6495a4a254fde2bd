/*
 * Holds a supplier's bank-account details: account number, account name, bank name, bank code,
 * province, city and an extra account attachment field. The constructor turns any value that
 * StringUtils.isBlank accepts into null, and setters store values as given.
 * cloneAppSupplierDcaInfo rebuilds an instance through the constructor. equals and hashCode cover
 * all seven fields in the same order, with nulls handled alike. Unlike the licence class, no
 * getter here swaps null for an empty string.
 */
package com.sf.itsp.domain;

import com.sf.app.library.json.StringUtils;

import java.io.Serializable;

/**
 * 供应商开户信息实体类
 */
public class AppSupplierDcaInfo implements Serializable {

	/**
	 * 银行账号
	 */
	private String dcaAccountNum;
	/**
	 * 银行账户名
	 */
	private String dcaAccountName;
	/**
	 * 开户行
	 */
	private String dcaBankName;
	/**
	 * 银行地址
	 */
	private String dcaBankCode;
	/**
	 * 银行省份
	 */
	private String dcaProvince;
	/**
	 * 银行城市
	 */
	private String dcaCity;
	/**
	 * 银行账户附加信息
	 */
	private String attachBankAccount;

	/**
	 * 实例化
	 * 
	 * @param dcaAccountNum
	 *            ：银行账号
	 * @param dcaAccountName
	 *            ：银行账户名
	 * @param dcaBankName
	 *            ：开户行
	 * @param dcaBankCode
	 *            ： 银行地址
	 * @param dcaProvince
	 *            ：银行省份
	 * @param dcaCity
	 *            ： 银行城市
	 * @param attachBankAccount
	 *            ： 银行账户附加信息
	 */
	public AppSupplierDcaInfo(String dcaAccountNum, String dcaAccountName,
			String dcaBankName, String dcaBankCode, String dcaProvince,
			String dcaCity, String attachBankAccount)
			{

		// Blank inputs become null here, so later comparisons treat blank and missing data as the
		// same value.
		this.dcaAccountNum =StringUtils.isBlank(dcaAccountNum) ? null : dcaAccountNum;
		this.dcaAccountName = StringUtils.isBlank(dcaAccountName) ? null : dcaAccountName;
		this.dcaBankName = StringUtils.isBlank(dcaBankName) ? null : dcaBankName;
		this.dcaBankCode = StringUtils.isBlank(dcaBankCode) ? null : dcaBankCode;
		this.dcaProvince =  StringUtils.isBlank(dcaProvince) ? null : dcaProvince;
		this.dcaCity =  StringUtils.isBlank(dcaCity) ? null : dcaCity;
		this.attachBankAccount = StringUtils.isBlank(attachBankAccount) ? null : attachBankAccount;
	}

	/**
	 * clone对象
	 * 
	 * @param target
	 *            要clone的对象
	 * @return Clone后的供应商开户对象，原对象为null则返回null
	 */
	public static AppSupplierDcaInfo cloneAppSupplierDcaInfo(
			AppSupplierDcaInfo target) {
		if (target == null){
			return null;
		}
		
		// The clone is built through the constructor, so any blank value set through a setter
		// comes back null in the copy.
		return new AppSupplierDcaInfo(target.dcaAccountNum,
				target.dcaAccountName, target.dcaBankName, target.dcaBankCode,
				target.dcaProvince, target.dcaCity, target.attachBankAccount);
	}

	public String getDcaAccountNum() {
		return dcaAccountNum;
	}

	public void setDcaAccountNum(String dcaAccountNum) {
		this.dcaAccountNum = dcaAccountNum;
	}

	public String getDcaAccountName() {
		return dcaAccountName;
	}

	public void setDcaAccountName(String dcaAccountName) {
		this.dcaAccountName = dcaAccountName;
	}

	public String getDcaBankName() {
		return dcaBankName;
	}

	public void setDcaBankName(String dcaBankName) {
		this.dcaBankName = dcaBankName;
	}

	public String getDcaBankCode() {
		return dcaBankCode;
	}

	public void setDcaBankCode(String dcaBankCode) {
		this.dcaBankCode = dcaBankCode;
	}

	public String getDcaProvince() {
		return dcaProvince;
	}

	public void setDcaProvince(String dcaProvince) {
		this.dcaProvince = dcaProvince;
	}

	public String getDcaCity() {
		return dcaCity;
	}

	public void setDcaCity(String dcaCity) {
		this.dcaCity = dcaCity;
	}

	public String getAttachBankAccount() {
		return attachBankAccount;
	}

	public void setAttachBankAccount(String attachBankAccount) {
		this.attachBankAccount = attachBankAccount;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj){
			return true;
		}
		// getClass is compared exactly, so subclass instances are never equal to this class.
		if (obj == null || getClass() != obj.getClass()){
			return false;
		}

		AppSupplierDcaInfo other = (AppSupplierDcaInfo) obj;

		// All seven fields must match, and null matches only null. This fits hashCode, which gives
		// 0 for a null field.
		return (this.dcaAccountNum != null ? this.dcaAccountNum
				.equals(other.dcaAccountNum) : other.dcaAccountNum == null)
				&& (this.dcaAccountName != null ? this.dcaAccountName
						.equals(other.dcaAccountName)
						: other.dcaAccountName == null)
				&& (this.dcaBankName != null ? this.dcaBankName
						.equals(other.dcaBankName) : other.dcaBankName == null)
				&& (this.dcaBankCode != null ? this.dcaBankCode
						.equals(other.dcaBankCode) : other.dcaBankCode == null)
				&& (this.dcaProvince != null ? this.dcaProvince
						.equals(other.dcaProvince) : other.dcaProvince == null)
				&& (this.dcaCity != null ? this.dcaCity.equals(other.dcaCity)
						: other.dcaCity == null)
				&& (this.attachBankAccount != null ? this.attachBankAccount
						.equals(other.attachBankAccount)
						: other.attachBankAccount == null);

	}

	@Override
	public int hashCode() {

		// Each step multiplies the running value by 31 and adds the next field's hash, or 0 for
		// null. If only dcaCity is set, with hash h, the result is 31h, because it is added at the
		// sixth step and the seventh multiplies once more.
		int result = this.dcaAccountNum != null ? this.dcaAccountNum.hashCode()
				: 0;
		result = 31
				* result
				+ (this.dcaAccountName != null ? this.dcaAccountName.hashCode()
						: 0);
		result = 31 * result
				+ (this.dcaBankName != null ? this.dcaBankName.hashCode() : 0);
		result = 31 * result
				+ (this.dcaBankCode != null ? this.dcaBankCode.hashCode() : 0);
		result = 31 * result
				+ (this.dcaProvince != null ? this.dcaProvince.hashCode() : 0);
		result = 31 * result
				+ (this.dcaCity != null ? this.dcaCity.hashCode() : 0);
		result = 31
				* result
				+ (this.attachBankAccount != null ? this.attachBankAccount
						.hashCode() : 0);

		return result;
	}

}
