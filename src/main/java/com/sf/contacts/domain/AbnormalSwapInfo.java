package com.sf.contacts.domain;

/**
 * The reason, description and place a driver gave when asking for an abnormal vehicle swap.
 */
public class AbnormalSwapInfo {

    private String changeReason;
    private String changeDesc;
    private String changeAddress;

    public String getChangeReason() {
        return changeReason;
    }

    public String getChangeDesc() {
        return changeDesc;
    }

    public String getChangeAddress() {
        return changeAddress;
    }
}
