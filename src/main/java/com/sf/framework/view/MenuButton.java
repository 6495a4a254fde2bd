/*
 * A title with a checkbox beside it, where setChecked also switches the title color between a
 * selection color and normal text. The constructors that take attributes inflate the layout before
 * reading attributes, because readAttributes writes into the title view found during inflation.
 */
package com.sf.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.trtms.enterprise.R;

public class MenuButton extends LinearLayout  {

	private LayoutInflater inflater;
	
	private TextView titleView;
	private CheckBox checkBox;

	public MenuButton(Context context) {
		super(context);
		initViews();
	}

	public MenuButton(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		
		initViews();
		readAttributes(context, attributeSet);
	}

    public MenuButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        
        initViews();
        readAttributes(context, attributeSet);
    }

    /**
     * Read specific attributes.
     *
     * @param context      The context that provides access to custom attributes
     * @param attributeSet Attributes.
     */
    private void readAttributes(Context context, AttributeSet attributeSet) {
    	TypedArray arrays = context.obtainStyledAttributes(attributeSet, R.styleable.MenuButton);
    	
		// Index 0 is the first attribute of the MenuButton styleable. When that attribute is
		// absent, the title falls back to the empty string resource.
		int resourceId = arrays.getResourceId(0, R.string.empty_string);
		titleView.setText(resourceId);
		// The TypedArray is recycled after the single read and must not be used afterwards.
		arrays.recycle();
	}
    
	private void initViews() {
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.menu_button_view, this, true);
		
		titleView = (TextView) view.findViewById(R.id.menu_text_view);
		checkBox = (CheckBox) view.findViewById(R.id.checkable_button);
	}
	
	public void setTitle(int resourceId) {
		titleView.setText(resourceId);
	}
	
	public void setTitle(String title) {
		titleView.setText(title);
	}
	
	public void setChecked(boolean check) {
		checkBox.setChecked(check);
		if (check) {
			titleView.setTextColor(getResources().getColor(R.color.menu_selection));
		} else {
			titleView.setTextColor(getResources().getColor(R.color.normal_text));
		}
	}

	public void setCheckBoxShow(boolean show) {
		// GONE rather than INVISIBLE, so the hidden box gives up its space in the row.
		checkBox.setVisibility(show ? VISIBLE : GONE);
	}
}
