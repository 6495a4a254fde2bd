/*
 * A single selectable row for an exception-type list: setModel shows the label and marks the row
 * as chosen when its index equals the selected index, using a highlight text color and a visible
 * check icon, and otherwise a plain color with the icon removed.
 */
package com.sf.carrier.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.trtms.enterprise.R;

/**
 * 异常类型选择框
 */
public class AbnormityTypeItemView extends RelativeLayout {

    private TextView textView;
    private ImageView checkedIcon;

    public AbnormityTypeItemView(Context context) {
        super(context);
        initViews();
    }

    public AbnormityTypeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AbnormityTypeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes the layout's children children of this view, so
        // the findViewById calls below search this row.
        inflater.inflate(R.layout.abnormity_type_item_view, this, true);

        textView = (TextView)findViewById(R.id.exception_type);
        checkedIcon = (ImageView)findViewById(R.id.is_checked_one);
    }

    public void setModel(String str ,int index,int selectedIndex){
        textView.setText(str);
        if (index == selectedIndex) {
            textView.setTextColor(Color.parseColor("#568ecf"));
            checkedIcon.setVisibility(VISIBLE);
        } else {
            textView.setTextColor(Color.parseColor("#35363f"));
            // GONE rather than INVISIBLE, so an unselected row keeps no space for the icon.
            checkedIcon.setVisibility(GONE);
        }
    }



}
