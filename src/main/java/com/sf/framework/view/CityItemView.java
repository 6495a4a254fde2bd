/*
 * List row showing one city name, with a highlight color and a visible select icon when it is the
 * chosen city. BaseCustomizeView inflates the layout, onViewInflated caches the text and icon
 * views, and setModel fills them on each bind.
 */
package com.sf.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sf.contacts.domain.CityResult;
import com.sf.trtms.enterprise.R;

public class CityItemView extends BaseCustomizeView {

    private TextView cityText;
    private View selectIcon;

    public CityItemView(Context context) {
        super(context);
    }

    public CityItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CityItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.city_item_view;
    }

    @Override
    public void onViewInflated(View rootView) {
        cityText = (TextView) rootView.findViewById(R.id.city_text_view);
        selectIcon = rootView.findViewById(R.id.select_icon);
    }

    public void setModel(CityResult model, boolean isSelected) {
        cityText.setText(model.getName());
        cityText.setTextColor(isSelected ? getResources().getColor(R.color.menu_selection) : getResources().getColor(R.color.normal_text));
        // INVISIBLE rather than GONE keeps the icon's space reserved in the layout whether or not
        // the row is selected.
        selectIcon.setVisibility(isSelected ? VISIBLE : INVISIBLE);
    }
}
