/*
 * Checkbox styled as a selectable tile for a vehicle dictionary entry: the constructors hide the
 * check mark and apply a shared background. setModel copies the entry's checked flag and name onto
 * the box and picks white or normal text color from that flag.
 */
package com.sf.framework.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;

import com.sf.trtms.enterprise.R;
import com.sf.trtmstask.task.domain.VehicleDicBean;

public class CarTypeButton extends CheckBox {
    private VehicleDicBean model;

    public CarTypeButton(Context context) {
        super(context);
        initView();
    }

    public CarTypeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CarTypeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // A transparent drawable replaces the check mark, so only the background shows the checked
        // state.
        setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        setBackgroundResource(R.drawable.weight_button_background);
        setGravity(Gravity.CENTER);
        setTextSize(13);
        setPadding(10, 10, 10, 10);
    }

    public void setModel(VehicleDicBean model) {
        this.model = model;
        setChecked(model.isChecked());
        setText(model.getDataName());
        setTextColor(getResources().getColor(model.isChecked() ? R.color.white : R.color.normal_text));
    }

    /**
     * Returns the entry last passed to setModel, or null if none was set.
     */
    public VehicleDicBean getWeight() {
        return model;
    }
}
