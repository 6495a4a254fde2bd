/*
 * Shows one province row: each constructor inflates province_list_item_view into this layout and
 * keeps its text view. setModel then writes a CityExtResult name and a selected or unselected text
 * color.
 */
package com.sf.framework.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.contacts.domain.CityExtResult;
import com.sf.trtms.enterprise.R;

/**
 * 省级选择列表
 * 
 */
public class ProvinceItemView extends LinearLayout {

	private TextView nameView;

	public ProvinceItemView(Context context) {
		super(context);
		initView();
	}

	public ProvinceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public ProvinceItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.province_list_item_view, this, true);

		nameView = (TextView) layout.findViewById(R.id.province_text_view);
	}

	/**
	 * Picks one of two fixed hex colors from modelSelected; the view stores no selection state, so
	 * callers pass it on every bind.
	 */
	public void setModel(CityExtResult model, boolean modelSelected) {
		nameView.setText(model.getName());
		nameView.setTextColor(modelSelected ? Color.parseColor("#2491d3") : Color.parseColor("#333333"));
	}
}
