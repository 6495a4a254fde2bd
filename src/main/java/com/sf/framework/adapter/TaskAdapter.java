package com.sf.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.contacts.domain.DriverTaskWithStateArray;
import com.sf.framework.view.TaskItemView;

/**
 * 任务适配器
 * 
 */
public class TaskAdapter extends ItemListAdapter {

    /**
     * Shows driver tasks. Every item must be a DriverTaskWithStateArray.
     */
    public TaskAdapter(Context context) {
        super(context);
    }

    /**
     * 设置项的界面
     * 
     * @param itemView 项界面
     * @param position 位置
     */
    protected void bindItem(TaskItemView itemView, int position) {
        // Any other item type throws ClassCastException here.
        itemView.setModel((DriverTaskWithStateArray) getItem(position));// 设置界面
    }

    /**
     * 创建项
     * 
     * @param parent 用来包含本项的 {@link ViewGroup ViewGroup}
     * @return 与此适配器中的数据对应的 {@link View View} 。
     */
    protected TaskItemView createItemView(ViewGroup parent) {
        return new TaskItemView(context);
    }

    @Override
    protected View createView(ViewGroup parent) {
        // The generic hooks cast and delegate, so createItemView and bindItem can be overridden
        // with the concrete TaskItemView type.
        return createItemView(parent);
    }

    @Override
    protected void bindView(View view, int position) {
        bindItem((TaskItemView) view, position);
    }
}
