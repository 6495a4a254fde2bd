package com.sf.trtmstask.task.domain;

/**
 * A vehicle weight level in kilograms with its selection state in a picker.
 */
public class WeightDicBean {
    private double levels;
    private boolean checked;

    public double getLevels() {
        return levels;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
