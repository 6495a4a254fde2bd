/*
 * Shows one vehicle check option in a layout with two text fields. getLayoutId names that layout,
 * and onViewInflated picks the title and value views out of its root for setModel to fill.
 */
package com.sf.itsp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sf.contacts.domain.VehicleCheckOption;
import com.sf.framework.view.BaseCustomizeView;
import com.sf.trtms.enterprise.R;

public class CheckItemView extends BaseCustomizeView {
    private TextView titleView;
    private TextView valueView;

    public CheckItemView(Context context) {
        super(context);
    }

    public CheckItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.check_item_view;
    }

    @Override
    public void onViewInflated(View root) {
        titleView = (TextView) root.findViewById(R.id.item_title_view);
        valueView = (TextView) root.findViewById(R.id.item_value_view);
    }

    /**
     * Relies on the views found in onViewInflated; both text views are filled from the option's
     * item name.
     */
    public void setModel(VehicleCheckOption item) {
        titleView.setText(item.getItemname());
        valueView.setText(item.getItemname());
    }
}
