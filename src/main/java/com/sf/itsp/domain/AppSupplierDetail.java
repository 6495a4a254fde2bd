/*
 * Holds a supplier's full application record: timestamps, id, username, account type, review
 * status code, the licence, road-transport, bank-account, entry and other sections, and the
 * offline check result. The is* predicates sort the raw status integer into approved, awaiting
 * registration review, rejected and blacklisted groups. The nested ApproveStatus enum maps the
 * same integer codes to localized labels for display.
 */
package com.sf.itsp.domain;

import com.sf.library.common.context.GlobalContext;
import com.sf.trtms.enterprise.R;

import java.io.Serializable;
import java.util.Date;

/**
 *  供应商详细信息实体类
 * 
 */
public class AppSupplierDetail implements Serializable {

	/**
	 * 申请时间
	 */
	private Date createTm;
	/**
	 * 修改时间
	 */
	private Date modifyTm;
	/**
	 * 供应商id
	 */
	private Long id;
	/**
	 * 供应商用户名
	 */
	private String username;
	/**
	 * 账户类型
	 */
	private Integer type;
	/**
	 * 供应商审核状态，取值见ApproveStatus
	 */
	private Integer status;
	/**
	 * 主体资格信息
	 */
	private AppSupplierBLInfo blInfo;
	/**
	 * 道路运输信息
	 */
	private AppSupplierRtmcInfo rtmcInfo;
	/**
	 * 开户信息
	 */
	private AppSupplierDcaInfo dcaInfo;
	/**
	 * 入驻信息
	 */
	private AppSupplierEsaInfo esaInfo;
	
	/**
	 * 其他信息
	 */
	private AppSupplierOtherInfo otherInfo;
	
	/**
	 * 线下检查情况
	 */
	private Integer checkResult;
	/**
	 * 描述
	 */
	private String checkDeclare;
	
	/**
	 * 检查时间
	 */
	private Date checkTm;
	
	public Date getCreateTm() {
		return createTm;
	}

	public void setCreateTm(Date createTm) {
		this.createTm = createTm;
	}

	public Date getModifyTm() {
		return modifyTm;
	}

	public void setModifyTm(Date modifyTm) {
		this.modifyTm = modifyTm;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * status is an Integer that is unboxed for the comparison, so this and the other predicates
	 * throw NullPointerException while status is null. Code 2 is ApproveStatus.StartUsing.
	 */
	public boolean isApprovedDone(){
		// 启用
		return status == 2;
	}
	
	/**
	 * Only code 4 counts here; codes 41 and 42, the later waiting states, do not.
	 */
	public boolean isWaitRegisterApprove(){
		// 待注册审核
		return status == 4;
	}
	
	/**
	 * Codes 1, 11 and 12 are RegisterReject, CheckReject and EnterCheckReject in ApproveStatus.
	 */
	public boolean isReject() {
		// 注册驳回 || 检查不合格 || 入驻检查不合格
		return status == 1 || status == 11 || status == 12;
	}
	
	/**
	 * Codes 5 and 7 are BlackName and BidBlackName in ApproveStatus.
	 */
	public boolean isBlackName() {
		// 黑名单 || 招标黑名单
		return status == 5 || status == 7;
	}

	public AppSupplierBLInfo getBlInfo() {
		return blInfo;
	}

	public void setBlInfo(AppSupplierBLInfo blInfo) {
		this.blInfo = blInfo;
	}

	public AppSupplierRtmcInfo getRtmcInfo() {
		return rtmcInfo;
	}

	public void setRtmcInfo(AppSupplierRtmcInfo rtmcInfo) {
		this.rtmcInfo = rtmcInfo;
	}

	public AppSupplierDcaInfo getDcaInfo() {
		return dcaInfo;
	}

	public void setDcaInfo(AppSupplierDcaInfo dcaInfo) {
		this.dcaInfo = dcaInfo;
	}

	public AppSupplierEsaInfo getEsaInfo() {
		return esaInfo;
	}

	public void setEsaInfo(AppSupplierEsaInfo esaInfo) {
		this.esaInfo = esaInfo;
	}

	public AppSupplierOtherInfo getOtherInfo() {
		return otherInfo;
	}

	public void setOtherInfo(AppSupplierOtherInfo otherInfo) {
		this.otherInfo = otherInfo;
	}

	public Integer getCheckResult() {
		return checkResult;
	}

	public void setCheckResult(Integer checkResult) {
		this.checkResult = checkResult;
	}

	public String getCheckDeclare() {
		return checkDeclare;
	}

	public void setCheckDeclare(String checkDeclare) {
		this.checkDeclare = checkDeclare;
	}

	public Date getCheckTm() {
		return checkTm;
	}

	public void setCheckTm(Date checkTm) {
		this.checkTm = checkTm;
	}

	/**
	 * 供应商审核状态枚举类
	 * 
	 * 
	 */
	public enum ApproveStatus {

		/**
		 * Each label is read through GlobalContext once, when the enum class is first loaded. The
		 * context must be ready by then, and later changes to the string resources are not picked
		 * up.
		 */
		RegisterReject(1, GlobalContext.getContext().getString(R.string.register_reject)), 
		
		StartUsing(2, GlobalContext.getContext().getString(R.string.start_using)), 
		
		Manuscript(3, GlobalContext.getContext().getString(R.string.manuscript)), 
		
		WaitRegisterApprove(4, GlobalContext.getContext().getString(R.string.wait_register_approve)),
		
		BlackName(5, GlobalContext.getContext().getString(R.string.black_name)), 
		
		CheckReject(11, GlobalContext.getContext().getString(R.string.check_reject)), 
		
		EnterCheckReject(12, GlobalContext.getContext().getString(R.string.enter_check_reject)), 
		
		WaitCheckApprove(41, GlobalContext.getContext().getString(R.string.wait_check_approve)),
		
		WaitEnterApprove(42, GlobalContext.getContext().getString(R.string.wait_enter_approve)),
		
		BidBlackName(7, GlobalContext.getContext().getString(R.string.bid_black_name)), 
		
		AlreadyExit(8, GlobalContext.getContext().getString(R.string.already_exit)), 
		
		Other(0, GlobalContext.getContext().getString(R.string.other));

		public final int type;
		public final String typeDescription;

		ApproveStatus(int type, String typeDescription) {
			this.type = type;
			this.typeDescription = typeDescription;
		}

		/**
		 * 获取status描述
		 * 
		 * @param type
		 *            :status值
		 * @return status描述，未匹配时返回Other的描述
		 */
		public static String getApproveStatus(int type) {

			// Scans the constants in declaration order. For example, 41 returns the
			// wait_check_approve label, while a code with no constant, such as 6, falls through to
			// Other. Other's own code 0 gives that same label.
			for (ApproveStatus as : values()) {
				if (as.type == type) {
					return as.typeDescription;
				}
			}
			return Other.typeDescription;
		}
	}
}
