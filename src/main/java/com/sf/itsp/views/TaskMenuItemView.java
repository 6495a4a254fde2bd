/*
 * Menu entry for one TaskNode: a title plus two indicators that are shown only when the node is
 * selected. The parent menu view supplies the layout through getLayoutId.
 */
package com.sf.itsp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.framework.domain.TaskNode;
import com.sf.trtms.enterprise.R;

public class TaskMenuItemView extends com.sf.carrier.views.requirement.MenuItemView {

    private TextView titleView;
    private ImageView selectIndicator;
    private View bottomIndicator;

    public TaskMenuItemView(Context context) {
        super(context);
        inflateLayout();
    }

    public TaskMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public TaskMenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    /**
     * Only looks up child views. The layout from getLayoutId must already be attached when the
     * constructor body runs.
     */
    private void inflateLayout() {
        titleView = (TextView) findViewById(R.id.title_view);
        selectIndicator = (ImageView) findViewById(R.id.select_indicator);
        bottomIndicator = findViewById(R.id.bottom_indicator);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.task_menu_item_view;
    }

    /**
     * INVISIBLE rather than GONE keeps the indicators' space, so selecting an entry does not shift
     * the layout.
     */
    @Override
    public void setModel(TaskNode node) {
        titleView.setText(node.getLevel());
        titleView.setTextColor(node.isSelected() ? getResources().getColor(R.color.menu_selection) : getResources().getColor(R.color.normal_text));
        selectIndicator.setVisibility(node.isSelected() ? View.VISIBLE : View.INVISIBLE);
        bottomIndicator.setVisibility(node.isSelected() ? View.VISIBLE : View.INVISIBLE);
    }
}
