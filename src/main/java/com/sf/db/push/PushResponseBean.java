/*
 * Response result (code, retry flag, delay and message) that is filled through setters and passed
 * between components as a Parcelable. The Parcel constructor reads the fields in the same order
 * writeToParcel emits them: an int for code, a byte for needRetry, an int for delay, then a string
 * for message. CREATOR rebuilds beans from that stream.
 */
package com.sf.db.push;

import android.os.Parcel;
import android.os.Parcelable;

public class PushResponseBean implements Parcelable {
    private int code;
    private boolean needRetry;
    private int delay;
    private String message;

    public static final Creator<PushResponseBean> CREATOR = new Creator<PushResponseBean>() {
        public PushResponseBean createFromParcel(Parcel source) {
            return createBean(source);
        }

        public PushResponseBean[] newArray(int size) {
            return createBeanArray(size);
        }

        private PushResponseBean createBean(Parcel source) {
            return new PushResponseBean(source);
        }

        private PushResponseBean[] createBeanArray(int size) {
            return new PushResponseBean[size];
        }

    };

    public PushResponseBean() {
    }

    protected PushResponseBean(Parcel in) {
        this.code = in.readInt();
        // needRetry is a byte on the wire; any nonzero value reads as true, and writeToParcel only
        // emits 1 or 0.
        this.needRetry = in.readByte() != 0;
        this.delay = in.readInt();
        this.message = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeByte((byte) (this.needRetry ? 1 : 0));
        dest.writeInt(this.delay);
        dest.writeString(this.message);
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setNeedRetry(boolean needRetry) {
        this.needRetry = needRetry;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
