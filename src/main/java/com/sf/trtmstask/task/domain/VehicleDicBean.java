package com.sf.trtmstask.task.domain;

/**
 * A vehicle dictionary entry (brand or type) with its selection state in a picker.
 */
public class VehicleDicBean {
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
}
