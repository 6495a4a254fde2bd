/*
 * Carries one push message as the local list shows it: owner, business id, department, type codes,
 * read flag, creation time, text, title, link, transaction and package codes. All fields but
 * voiceMessage are set once through the constructor; after that only read, checked, showDeleteCb
 * and voiceMessage can change. It implements Serializable, so every field type it holds must stay
 * serializable.
 */
package com.sf.itsp.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * A push message kept in the local message list (table PUSH_MESSAGE). checked and showDeleteCb
 * are list selection state only and are not stored.
 */
public class MessageItem implements Serializable {

    /**
     * Boxed, so it can be null where a primitive long could not.
     */
    private Long id;
    private String userName;
    /**
     * Also boxed and may be null.
     */
    private Long bizId;
    private String type;
    private String deptCode;
    private int messageType;
    private boolean read;
    /**
     * The getter hands out this same Date object, so changing it changes this item.
     */
    private Date createTime;
    private String message;
    private String title;
    private String url;
    private String transactionNumber;
    private boolean checked;
    private boolean showDeleteCb;
    private String packageCode;
    /**
     * Text to speak, when it differs from the shown message.
     */
    private String voiceMessage;

    /**
     * Takes fifteen arguments in field order, leaving out voiceMessage, which stays null until
     * setVoiceMessage is called. Many neighbouring parameters are Strings, so a swapped argument
     * still compiles; keep the order exactly.
     */
    public MessageItem(Long id, String userName, Long bizId, String type, String deptCode, int messageType,
                       boolean read, Date createTime, String message, String title, String url,
                       String transactionNumber, boolean checked, boolean showDeleteCb, String packageCode) {
        this.id = id;
        this.userName = userName;
        this.bizId = bizId;
        this.type = type;
        this.deptCode = deptCode;
        this.messageType = messageType;
        this.read = read;
        this.createTime = createTime;
        this.message = message;
        this.title = title;
        this.url = url;
        this.transactionNumber = transactionNumber;
        this.checked = checked;
        this.showDeleteCb = showDeleteCb;
        this.packageCode = packageCode;
    }

    public Long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public Long getBizId() {
        return bizId;
    }

    public String getType() {
        return type;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public int getMessageType() {
        return messageType;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * read is the only stored field that can change after construction.
     */
    public void setRead(boolean read) {
        this.read = read;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getTransactionNumber() {
        return transactionNumber;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isShowDeleteCb() {
        return showDeleteCb;
    }

    public void setShowDeleteCb(boolean showDeleteCb) {
        this.showDeleteCb = showDeleteCb;
    }

    public String getPackageCode() {
        return packageCode;
    }

    public String getVoiceMessage() {
        return voiceMessage;
    }

    /**
     * Optional; when it is null only the shown message text is available.
     */
    public void setVoiceMessage(String voiceMessage) {
        this.voiceMessage = voiceMessage;
    }
}
