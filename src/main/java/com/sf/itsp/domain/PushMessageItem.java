/*
 * Read-only quote-result payload with only getters; a missing bizId reads as the primitive default
 * 0.
 */
package com.sf.itsp.domain;

/**
 * Payload of a quote result push message.
 */
public class PushMessageItem {

    private long bizId;
    private String deptCode;
    private String message;
    private String transactionNumber;
    private String packageCode;

    public long getBizId() {
        return bizId;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public String getMessage() {
        return message;
    }

    public String getTransactionNumber() {
        return transactionNumber;
    }

    public String getPackageCode() {
        return packageCode;
    }
}
