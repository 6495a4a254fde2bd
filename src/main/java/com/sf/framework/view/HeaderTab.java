/*
 * Shows two checkable tabs, each with its own optional FlagListener. Clicking one tab first
 * unchecks the other and reports false for it, then reports its own new state, so after a click at
 * most one tab is checked. resetChecks unchecks both without notifying either listener, because
 * the listeners are driven by clicks rather than by check changes.
 */
package com.sf.framework.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.sf.framework.domain.FlagListener;
import com.sf.trtms.enterprise.R;

public class HeaderTab extends LinearLayout {
	
	private CheckBox leftCheckBox;
	private CheckBox rightCheckBox;

	private FlagListener leftListener;
	private FlagListener rightListener;

	public HeaderTab(Context context) {
		super(context);
		
		initViews();
	}
	
	public HeaderTab(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		
		initViews();
	}

	public HeaderTab(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.query_type_select_header_view, this, true);
		
		leftCheckBox = (CheckBox) view.findViewById(R.id.left_menu_button);
		leftCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The other tab is cleared first, so its listener hears false before this tab's
				// listener hears the new state. For example, with right checked, clicking left
				// gives right false and then left true.
				if (rightCheckBox.isChecked()) {
					rightCheckBox.setChecked(false);
					if (rightListener != null) rightListener.onFlag(false);
				}
				
				if (leftListener != null) leftListener.onFlag(leftCheckBox.isChecked());
			}
		});
		
		rightCheckBox = (CheckBox) view.findViewById(R.id.right_menu_button);
		rightCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (leftCheckBox.isChecked()) {
					leftCheckBox.setChecked(false);
					if (leftListener != null) leftListener.onFlag(false);
				}
				
				if (rightListener != null) rightListener.onFlag(rightCheckBox.isChecked());
			}
		});
	}

	public void setOnLeftClickListener(FlagListener listener) {
		leftListener = listener;
	}

	public void setOnRightClickListener(FlagListener listener) {
		this.rightListener = listener;
	}

	public void setLeftButtonNotEnable() {
		leftCheckBox.setEnabled(false);
	}
	
	public void resetChecks() {
		leftCheckBox.setChecked(false);
		rightCheckBox.setChecked(false);
	}
	
	public void setLeftButtonTitle(int text) {
		leftCheckBox.setText(text);
	}
	
	public void setLeftButtonTitle(String text) {
		leftCheckBox.setText(text);
	}
	
	public void setRightButtonTitle(String text, String color) {
		rightCheckBox.setText(text);
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
		rightCheckBox.setTextColor(Color.parseColor(color));
	}
	
	public void clearLeftDrawable() {
		leftCheckBox.setCompoundDrawables(null, null, null, null);
	}
	
}
