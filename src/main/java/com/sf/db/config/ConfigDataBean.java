/*
 * Key/value config entry with an id that can be passed between components as a Parcelable. The
 * Parcel constructor reads id, key and value in exactly the order writeToParcel writes them, and
 * CREATOR rebuilds instances from that stream.
 */
package com.sf.db.config;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigDataBean implements Parcelable {
    private int id = 0;
    private String key, value;
    public static final Creator<ConfigDataBean> CREATOR = new Creator<ConfigDataBean>() {
        public ConfigDataBean createFromParcel(Parcel source) {
            return createBean(source);
        }

        public ConfigDataBean[] newArray(int size) {
            return createBeanArray(size);
        }

        private ConfigDataBean createBean(Parcel source) {
            return new ConfigDataBean(source);
        }

        private ConfigDataBean[] createBeanArray(int size) {
            return new ConfigDataBean[size];
        }

    };

    public ConfigDataBean() {
    }

    protected ConfigDataBean(Parcel in) {
        this.id = in.readInt();
        this.key = in.readString();
        this.value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor; reordering one side corrupts every field
        // read after it.
        dest.writeInt(this.id);
        dest.writeString(this.key);
        dest.writeString(this.value);
    }
}
