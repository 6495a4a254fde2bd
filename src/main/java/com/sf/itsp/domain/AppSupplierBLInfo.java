/*
 * Holds a supplier's business-licence details: company name, registration number, the legal
 * representative's name, phone and ID number, and the licence attachment. The constructor stores
 * any argument that StringUtils.isBlank accepts as null, but setters store values exactly as
 * given. cloneAppSupplierBLInfo copies through the constructor, so a clone gets that same
 * normalization. equals and hashCode use all six fields with matching null handling, so equal
 * objects hash alike.
 */
package com.sf.itsp.domain;

import com.sf.app.library.json.StringUtils;

import java.io.Serializable;

/**
 * 供应商营业执照信息实体类
 */
public class AppSupplierBLInfo implements Serializable {

	/**
	 * 公司名称
	 */
	private String blName;
	/**
	 * 公司注册号
	 */
	private String blRegisterNumber;
	/**
	 * 法人代表姓名
	 */
	private String blLegalRepresentative;
	/**
	 * 法人代表电话
	 */
	private String blLegalPersonPhone;
	/**
	 * 法人代表身份证号
	 */
	private String blPersonIdentity;
	/**
	 * 营业执照附件
	 */
	private String attachBusinessLicence;

	/**
	 * 实例化
	 * 
	 * @param blName
	 *            ：公司名称
	 * @param blRegisterNumber
	 *            ：公司注册号
	 * @param blLegalRepresentative
	 *            ：法人代表姓名
	 * @param blLegalPersonPhone
	 *            ：法人代表电话
	 * @param blPersonIdentity
	 *            ：法人代表身份证号码
	 * @param attachBusinessLicence
	 *            ：营业执照附件
	 */
	public AppSupplierBLInfo(String blName, String blRegisterNumber,
			String blLegalRepresentative,String blLegalPersonPhone, String blPersonIdentity,
			String attachBusinessLicence) {

		// Each argument passes through the same isBlank check, so a blank value and a missing
		// value are stored identically.
		this.blName = StringUtils.isBlank(blName) ? null : blName;
		this.blRegisterNumber = StringUtils.isBlank(blRegisterNumber) ? null
				: blRegisterNumber;
		this.blLegalRepresentative = StringUtils
				.isBlank(blLegalRepresentative) ? null : blLegalRepresentative;
		this.blLegalPersonPhone =  StringUtils
				.isBlank(blLegalPersonPhone) ? null : blLegalPersonPhone;
		this.blPersonIdentity = StringUtils.isBlank(blPersonIdentity) ? null
				: blPersonIdentity;
		this.attachBusinessLicence = StringUtils.isBlank(attachBusinessLicence) ? null
				: attachBusinessLicence;
	}

	/**
	 * clone对象
	 * 
	 * @param target
	 *            要clone的对象
	 * @return Clone后的供应商营业执照对象，原对象为null则返回null
	 */
	public static AppSupplierBLInfo cloneAppSupplierBLInfo(
			AppSupplierBLInfo target) {
		if (target == null) {
			return null;
		}

		// Going through the constructor means a field set to a blank value through a setter
		// becomes null in the clone, and equals can then return false between the source and its
		// clone.
		return new AppSupplierBLInfo(target.blName, target.blRegisterNumber,
				target.blLegalRepresentative, target.blLegalPersonPhone,
				target.blPersonIdentity, target.attachBusinessLicence);
	}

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

	public String getBlLegalRepresentative() {
		return blLegalRepresentative;
	}

	public void setBlLegalRepresentative(String blLegalRepresentative) {
		this.blLegalRepresentative = blLegalRepresentative;
	}

	public String getBlPersonIdentity() {
		return blPersonIdentity;
	}

	public void setBlPersonIdentity(String blPersonIdentity) {
		this.blPersonIdentity = blPersonIdentity;
	}

	public String getAttachBusinessLicence() {
		// The only getter that hides null: any value isBlank accepts, including null, is returned
		// as an empty string.
		return StringUtils.isBlank(attachBusinessLicence) ? ""
				: attachBusinessLicence;
	}

	public void setAttachBusinessLicence(String attachBusinessLicence) {
		this.attachBusinessLicence = attachBusinessLicence;
	}

	public String getBlLegalPersonPhone() {
		return blLegalPersonPhone;
	}

	public void setBlLegalPersonPhone(String blLegalPersonPhone) {
		this.blLegalPersonPhone = blLegalPersonPhone;
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}
		// Comparing getClass instead of using instanceof means an instance of a subclass never
		// equals an instance of this class.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		AppSupplierBLInfo other = (AppSupplierBLInfo) obj;

		// Each field is compared null-safely, so two nulls match and a null never matches a
		// non-null. All six fields must match.
		return (this.blName != null ? this.blName.equals(other.blName)
				: other.blName == null)
				&& (this.blRegisterNumber != null ? this.blRegisterNumber
						.equals(other.blRegisterNumber)
						: other.blRegisterNumber == null)
				&& (this.blLegalRepresentative != null ? this.blLegalRepresentative
						.equals(other.blLegalRepresentative)
						: other.blLegalRepresentative == null)
				&& (this.blLegalPersonPhone != null ? this.blLegalPersonPhone
						.equals(other.blLegalPersonPhone)
						: other.blLegalPersonPhone == null)
				&& (this.blPersonIdentity != null ? this.blPersonIdentity
						.equals(other.blPersonIdentity)
						: other.blPersonIdentity == null)
				&& (this.attachBusinessLicence != null ? this.attachBusinessLicence
						.equals(other.attachBusinessLicence)
						: other.attachBusinessLicence == null);

	}

	@Override
	public int hashCode() {

		// Fields are folded in the same order that equals checks them, and a null field adds 0. If
		// only blName is set, with hash h, the result is h×31⁵, because five later steps each
		// multiply by 31 and add 0. Overflow wraps as ordinary int arithmetic.
		int result = this.blName != null ? this.blName.hashCode() : 0;
		result = 31
				* result
				+ (this.blRegisterNumber != null ? this.blRegisterNumber
						.hashCode() : 0);
		result = 31
				* result
				+ (this.blLegalRepresentative != null ? this.blLegalRepresentative
						.hashCode() : 0);
		result = 31
				* result
				+ (this.blLegalPersonPhone != null ? this.blLegalPersonPhone
						.hashCode() : 0);
		result = 31
				* result
				+ (this.blPersonIdentity != null ? this.blPersonIdentity
						.hashCode() : 0);
		result = 31
				* result
				+ (this.attachBusinessLicence != null ? this.attachBusinessLicence
						.hashCode() : 0);

		return result;
	}

}
