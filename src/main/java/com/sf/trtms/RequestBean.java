/*
 * Carries the settings for one request (a request kind, URL, version code, parameter string,
 * activity tag, latitude and longitude, file URL and an encryption flag) so they can travel
 * between components as a Parcelable or through Java serialization. The Parcel constructor and
 * writeToParcel move the fields in one fixed order. CREATOR is the entry point Android uses to
 * rebuild a bean from a Parcel.
 */
package com.sf.trtms;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RequestBean implements Parcelable, Serializable {
    int requestEnum;
    String requestUrl;
    String verCode;
    String params;
    String activityTag;
    double lat;
    double lng;
    /**
     * A bean built with the no-argument constructor starts with an empty file URL, but one read
     * back from a Parcel holds whatever was written, which may be null.
     */
    String fileUrl = "";
    // 是否需要加密的标记
    int isNeedEncryptedFlag = 0;

    public RequestBean() {

    }

    /**
     * Fields are read in the exact order writeToParcel writes them. Adding or moving a field in
     * one method without the other shifts every later value into the wrong field.
     */
    public RequestBean(Parcel in) {
        requestEnum = in.readInt();
        requestUrl = in.readString();
        verCode = in.readString();
        params = in.readString();
        activityTag = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        fileUrl = in.readString();
        isNeedEncryptedFlag = in.readInt();
    }

    /**
     * Returns the raw int flag rather than a boolean; it is 0 unless a caller sets something else.
     */
    public int isNeedEncrypted() {
        return isNeedEncryptedFlag;
    }

    public void setIsNeedEncrypted(int needEncryptedFlag) {
        this.isNeedEncryptedFlag = needEncryptedFlag;
    }

    public String getVerCode() {
        return verCode;
    }

    public void setVerCode(String verCode) {
        this.verCode = verCode;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public int getRequestEnum() {
        return requestEnum;
    }

    public void setRequestEnum(int requestEnum) {
        this.requestEnum = requestEnum;
    }

    public String getActivityTag() {
        return activityTag;
    }

    public void setActivityTag(String activityTag) {
        this.activityTag = activityTag;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor.
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to unparcel beans, so neither
     * the name nor the modifiers can change.
     */
    public static final Creator<RequestBean> CREATOR = new Creator<RequestBean>() {
        @Override
        public RequestBean createFromParcel(Parcel source) {
            return new RequestBean(source);
        }

        @Override
        public RequestBean[] newArray(int size) {
            return new RequestBean[size];
        }
    };

    /**
     * The write order here must stay in step with the Parcel constructor, field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestEnum);
        dest.writeString(requestUrl);
        dest.writeString(verCode);
        dest.writeString(params);
        dest.writeString(activityTag);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(fileUrl);
        dest.writeInt(isNeedEncryptedFlag);
    }
}
