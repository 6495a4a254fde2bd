/*
 * Left-column menu row built on MenuItemView: the base class inflates left_menu_item_view, this
 * class binds its label and selection tag, and setModel colours the tag, the label and the row
 * background from a TaskNode's selected flag.
 */
package com.sf.carrier.views.requirement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sf.framework.domain.TaskNode;
import com.sf.trtms.enterprise.R;

/**
 * Left menu item.
 */
public class LeftMenuItemView extends MenuItemView {
    private TextView textView;
    private View selectionTagView;

    public LeftMenuItemView(Context context) {
        super(context);
        inflateLayout();
    }

    public LeftMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public LeftMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    /**
     * Runs after the base constructor has inflated the layout, so itemView is ready. It is private
     * and so does not replace the base class's own inflateLayout.
     */
    private void inflateLayout() {
        textView = (TextView) itemView.findViewById(R.id.menu_text_view);
        selectionTagView = itemView.findViewById(R.id.selection_tag_view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.left_menu_item_view;
    }


    @Override
    public void setModel(TaskNode model) {


        // The level reaches setText as an int, so it is used as a string resource id.
        textView.setText(model.getLevel());

        boolean selected = model.isSelected();
        // Selected rows use menu_selection for the tag and text and menu_selection_background for
        // the row; unselected rows use menu_un_selector, normal_text and vehicle_info_text.
        setSelectionBackground(selected ? R.color.menu_selection : R.color.menu_un_selector);
        setTextColorRes(selected ? R.color.menu_selection : R.color.normal_text);
        setBackgroundColorRes(selected ? R.color.menu_selection_background : R.color.vehicle_info_text);
    }

    private void setSelectionBackground(int id) {
        selectionTagView.setBackgroundResource(id);
    }

    private void setBackgroundColorRes(int colorId) {
        setBackgroundColor(getResources().getColor(colorId));
    }

    private void setTextColorRes(int colorId) {
        textView.setTextColor(getResources().getColor(colorId));
    }

}
