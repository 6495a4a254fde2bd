package com.sf.framework.domain;

/**
 * Approval lifecycle of an application; CANCEL means the applicant withdrew it.
 */
public enum ApprovalStatus {
    /** 审核中 */
    APPROVING,
    /** 已通过 */
    APPROVED,
    /** 已被拒绝 */
    REJECTED,
    /** 取消申请 */
    CANCEL
}
