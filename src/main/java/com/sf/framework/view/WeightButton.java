/*
 * A checkbox restyled as a selectable weight chip. init hides the check mark with a transparent
 * drawable and applies a background, centred text and padding. setModel copies one WeightOption
 * into it: the weight value, checked state, formatted label and a text colour based on selection.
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

public class WeightButton extends CheckBox {
	private double weight;

	public WeightButton(Context context) {
		super(context);
		init();
	}

	public WeightButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WeightButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		setBackgroundResource(R.drawable.weight_button_background);
		setGravity(Gravity.CENTER);
		// setTextSize with no unit uses sp, while setPadding is in pixels.
		setTextSize(13);
		setPadding(10, 10, 10, 10);
	}

    public void setModel(FilterConditionView.WeightOption model) {
        weight = model.value;
        // Text colour is set only here from the model's selection; checked changes made later are
        // not reflected in the colour by this class.
        setChecked(model.isSelected());
		// The value is trimmed by StringUtils.toTrimmedDecimal before filling the weight format
		// string.
		String tmp = StringUtils.toTrimmedDecimal(model.value);
		setText(String.format(getResources().getString(R.string.weight_format), tmp));
		setTextColor(getResources().getColor(model.isSelected() ? R.color.white : R.color.normal_text));
    }

	public double getWeight() {
		return weight;
	}
}
