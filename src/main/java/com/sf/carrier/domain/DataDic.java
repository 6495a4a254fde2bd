package com.sf.carrier.domain;

import java.io.Serializable;

/**
 * A data dictionary entry (such as a carrier type) with its selection state in a picker.
 */
public class DataDic implements Serializable {

    private String dataCode;
    private String dataName;
    private boolean checked;

    public String getDataCode() {
        return dataCode;
    }

    public String getDataName() {
        return dataName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Turns the given state around, stores it and returns the new state.
     */
    public boolean modifyChecked(boolean isChecked) {
        checked = !isChecked;
        return checked;
    }
}
