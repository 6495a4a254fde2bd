package com.sf.contacts.domain;

/**
 * One message notice setting: the notice code and whether it is on (status 1).
 */
public class MessageNoticeDetail {

    private String msgCode;
    private int status;

    public String getMsgCode() {
        return msgCode;
    }

    public int getStatus() {
        return status;
    }
}
