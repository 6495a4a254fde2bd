/*
 * Shows DriverTaskLocal records as TaskItemView rows: the base adapter calls createView for a new
 * row and bindView to load the record at that position into it.
 */
package com.sf.itsp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.framework.local.DriverTaskLocal;
import com.sf.framework.view.TaskItemView;

public class DriverTaskAdapter extends ItemListAdapter {


    public DriverTaskAdapter(Context context) {
        super(context);
    }

    @Override
    protected TaskItemView createView(ViewGroup parent) {
        return createTaskView(parent);
    }

    @Override
    protected void bindView(View view, int position) {
        bindTaskItem((TaskItemView) view, position);
    }

    protected void bindTaskItem(TaskItemView taskView, int position) {
        // Casts the item at the position, so the list must hold only DriverTaskLocal records.
        taskView.setLocalModel((DriverTaskLocal) getItem(position));
    }


    protected TaskItemView createTaskView(ViewGroup parent) {
        return new TaskItemView(context);
    }


}
