/*
 * Creates a TaskMenuItemView for each menu entry of the MenuAdapter base. createView hands off to
 * the overridable createMenuItemView, which builds each view from the parent's context.
 */
package com.sf.itsp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sf.carrier.views.requirement.MenuItemView;
import com.sf.framework.adapter.MenuAdapter;
import com.sf.itsp.views.TaskMenuItemView;

public class TaskMenuAdapter extends MenuAdapter {

    @Override
    protected MenuItemView createView(ViewGroup parent) {
        return createMenuItemView(parent);
    }

    public TaskMenuAdapter(Context context){
        super(context);
    }

    protected MenuItemView createMenuItemView(ViewGroup parent) {
        return new TaskMenuItemView(parent.getContext());
    }
}
