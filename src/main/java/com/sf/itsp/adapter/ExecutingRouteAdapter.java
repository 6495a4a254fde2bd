/*
 * Shows ExecutingRouteDetail entries as ExecutingRouteItemView rows. Each bind passes the row the
 * context, its item, its position, the item count and the adapter-wide expanded flag, so every row
 * is drawn with the same expanded setting.
 */
package com.sf.itsp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.itsp.domain.ExecutingRouteDetail;
import com.sf.itsp.views.ExecutingRouteItemView;

/**
 * 执行中任务路由适配器
 */
public class ExecutingRouteAdapter extends ItemListAdapter {

    public interface ExecutingRouteListener {
    }

    private ExecutingRouteListener listener;
    /**
     * One flag for all rows; setExpanded only stores it, so rows pick up a new value when they are
     * next bound.
     */
    private boolean expanded;

    public ExecutingRouteAdapter(Context context) {
        super(context);
    }

    @Override
    protected ExecutingRouteItemView createView(ViewGroup parent) {
        return createRouteView(parent);
    }

    @Override
    protected void bindView(View view, int position) {
        bindRoute((ExecutingRouteItemView) view, position);
    }

    protected void bindRoute(ExecutingRouteItemView routeView, int position) {
        routeView.setModel(context, (ExecutingRouteDetail) items.get(position), position, items.size(),expanded);
    }

    public void setListener(ExecutingRouteListener listener) {
        this.listener = listener;
    }

    protected ExecutingRouteItemView createRouteView(ViewGroup parent) {
        return new ExecutingRouteItemView(context);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
