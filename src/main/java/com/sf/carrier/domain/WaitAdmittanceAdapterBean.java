/*
 * Serializable item carrying a title, a photo time string and two flags, isChange and
 * isHideChangeText, each with a getter and setter.
 */
package com.sf.carrier.domain;

import java.io.Serializable;

public class WaitAdmittanceAdapterBean implements Serializable {

    private String title;
    /**
     * Neither constructor sets this, so it starts false and only changes through setChange.
     */
    private boolean isChange;
    private String photoTime;
    private boolean isHideChangeText;

    /**
     * Same as the three-argument constructor with isHideChangeText false.
     */
    public WaitAdmittanceAdapterBean(String title, String photoTime) {
        this.title = title;
        this.photoTime = photoTime;
        this.isHideChangeText = false;
    }

    /**
     * The hidden state is chosen here, for example (title, time, true) starts hidden, and
     * setHideChangeText can flip it later.
     */
    public WaitAdmittanceAdapterBean(String title, String photoTime, boolean isHideChangeText) {
        this.title = title;
        this.photoTime = photoTime;
        this.isHideChangeText = isHideChangeText;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean change) {
        isChange = change;
    }

    public String getPhotoTime() {
        return photoTime;
    }

    public void setPhotoTime(String photoTime) {
        this.photoTime = photoTime;
    }

    public boolean isHideChangeText() {
        return isHideChangeText;
    }

    public void setHideChangeText(boolean hideChangeText) {
        isHideChangeText = hideChangeText;
    }
}
