/*
 * Row for a single-list menu: the base class inflates menu_one_list_item_view, this class binds
 * its label, indicator and selection tag, and setModel shows a TaskNode's label and selected state
 * on a white row.
 */
package com.sf.carrier.views.requirement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sf.framework.domain.TaskNode;
import com.sf.trtms.enterprise.R;

/**
 * Single-list menu item.
 */
public class OneMenuItemView extends MenuItemView {
    private TextView textView;
    private View indicatorImage;

    public OneMenuItemView(Context context) {
        super(context);
        inflateLayout();
    }

    public OneMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public OneMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    /**
     * Runs after the base constructor, so itemView already holds the inflated layout when the
     * three children are looked up.
     */
    private void inflateLayout() {
        textView = (TextView) itemView.findViewById(R.id.menu_text_view);
        indicatorImage = itemView.findViewById(R.id.select_indicator_image);

        selectionTagView = itemView.findViewById(R.id.selection_tag_view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.menu_one_list_item_view;
    }


    @Override
    public void setModel(TaskNode model) {

        // A level of -1 shows the title string instead; any other level reaches setText as an int
        // and is used as a string resource id.
        if(model.getLevel() != -1) {
            textView.setText(model.getLevel());
        } else {
            textView.setText(model.getTitle());
        }

        boolean selected = model.isSelected();
        // Only the tag's background changes with selection, while the indicator is removed from
        // the layout with GONE when the row is not selected.
        setSelectionBackground(selected ? R.color.menu_selection : R.color.menu_un_selector);
        setTextColorRes(selected ? R.color.menu_selection : R.color.normal_text);

        indicatorImage.setVisibility(selected ? View.VISIBLE : View.GONE);

        // The row background is white whether or not the node is selected.
        setBackgroundColorRes(R.color.white);
    }


    private View selectionTagView;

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
