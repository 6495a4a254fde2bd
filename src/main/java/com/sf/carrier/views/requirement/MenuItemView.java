/*
 * Base row for the menu lists: each constructor inflates the subclass's layout into this
 * LinearLayout and keeps it in itemView, and subclasses bind their children and show a TaskNode.
 */
package com.sf.carrier.views.requirement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sf.framework.domain.TaskNode;

/**
 * left/right Menu Item
 */
public abstract class MenuItemView extends LinearLayout {
    protected View itemView;

    public MenuItemView(Context context) {
        super(context);
        inflateLayout();
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // getLayoutId is called from the base constructor before any subclass constructor body
        // runs, so it must return a constant; with attachToRoot true, itemView is this row itself.
        itemView = inflater.inflate(getLayoutId(), this, true);
    }

    protected abstract int getLayoutId();

    public abstract void setModel(TaskNode taskNode);

}
