/*
 * Push message payload (type, id, content, source and a confirm flag) passed between components as
 * a Parcelable. writeToParcel and the Parcel constructor must use the same field order: a byte for
 * type, a long for id, a string for content, an int for source, then a byte for needConfirm. A
 * bean built with the no-arg constructor has an empty content string and an id and source of 0.
 */
package com.sf.db.push;

import android.os.Parcel;
import android.os.Parcelable;

public class PushMsgBean implements Parcelable {
    private byte messageType;
    private long messageId = 0;
    private int source = 0;
    private String content = "";
    private boolean needConfirm;

    public static final Creator<PushMsgBean> CREATOR = new Creator<PushMsgBean>() {

        public PushMsgBean createFromParcel(Parcel source) {
            return createBean(source);
        }

        public PushMsgBean[] newArray(int size) {
            return createBeanArray(size);
        }

        private PushMsgBean createBean(Parcel source) {
            return new PushMsgBean(source);
        }

        private PushMsgBean[] createBeanArray(int size) {
            return new PushMsgBean[size];
        }

    };

    public PushMsgBean() {
    }

    protected PushMsgBean(Parcel in) {
        this.messageType = in.readByte();
        this.messageId = in.readLong();
        this.content = in.readString();
        this.source = in.readInt();
        // needConfirm travels as a byte; only the value 1 reads back as true.
        this.needConfirm = in.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.messageType);
        dest.writeLong(this.messageId);
        dest.writeString(this.content);
        dest.writeInt(this.source);
        // Mirrors the read side: true is written as 1 and false as 0.
        dest.writeByte((byte) (needConfirm ? 1 : 0));
    }


    public byte getMessageType() {
        return messageType;
    }

    public void setMessageType(byte messageType) {
        this.messageType = messageType;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Source and needConfirm have setters only; their values leave the bean through writeToParcel
     * and toString.
     */
    public void setSource(int source) {
        this.source = source;
    }

    public void setNeedConfirm(boolean needConfirm) {
        this.needConfirm = needConfirm;
    }

    @Override
    public String toString() {
        // Debug text; reports needConfirm under the label isNeedConfirm.
        return "PushMsgBean{" +
                "messageType=" + messageType +
                ", messageId=" + messageId +
                ", source=" + source +
                ", content='" + content + '\'' +
                ", isNeedConfirm=" + needConfirm +
                '}';
    }
}
