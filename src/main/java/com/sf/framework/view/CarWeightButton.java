/*
 * Checkbox tile for a weight dictionary entry, styled like the vehicle type tile. setModel copies
 * the entry's checked flag to the box, shows its level divided by 1000 through the weight_format
 * string, and uses white text when checked and normal text otherwise.
 */
package com.sf.framework.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;

import com.sf.app.library.json.StringUtils;
import com.sf.trtms.enterprise.R;
import com.sf.trtmstask.task.domain.WeightDicBean;

public class CarWeightButton extends CheckBox {

    private WeightDicBean model;

    public CarWeightButton(Context context) {
        super(context);
        initView();
    }

    public CarWeightButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CarWeightButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        setBackgroundResource(R.drawable.weight_button_background);
        setGravity(Gravity.CENTER);
        setTextSize(13);
        setPadding(10,10,10,10);
    }

    public void setModel(WeightDicBean model) {
        this.model = model;
        setChecked(model.isChecked());
        // Division by 1000.0 keeps the fraction: levels 1500 gives 1.5 before
        // StringUtils.toTrimmedDecimal and the format string, where integer division would give 1.
        setText(String.format(getResources().getString(R.string.weight_format), StringUtils.toTrimmedDecimal(this.model.getLevels()/1000.0)));
        setTextColor(getResources().getColor(model.isChecked() ? R.color.white : R.color.normal_text));
    }

    /**
     * Returns the entry last given to setModel, or null before the first call.
     */
    public WeightDicBean getWeight() {
        return model;
    }
}
