/*
 * Right-column menu row built on MenuItemView that shows a TaskNode's level as its label and marks
 * selection by text colour and a tag view.
 */
package com.sf.carrier.views.requirement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sf.framework.domain.TaskNode;
import com.sf.trtms.enterprise.R;

/**
 * Right menu item.
 */
public class RightMenuItemView extends MenuItemView {
    private TextView textView;
    private View selectionTagView;

    public RightMenuItemView(Context context) {
        super(context);
        inflateLayout();
    }

    public RightMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public RightMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout() {
        textView = (TextView) itemView.findViewById(R.id.menu_text_view);
        selectionTagView = itemView.findViewById(R.id.selection_tag_view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.right_menu_item_view;
    }


    @Override
    public void setModel(TaskNode model) {


        // The level reaches setText as an int, so it is treated as a string resource id.
        textView.setText(model.getLevel());

        boolean selected = model.isSelected();
        textView.setTextColor(getResources().getColor(selected ? R.color.menu_selection : R.color.contents_text));
        // INVISIBLE rather than GONE keeps the tag's space, so labels stay aligned whether or not
        // a row is selected.
        selectionTagView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);


    }
}
