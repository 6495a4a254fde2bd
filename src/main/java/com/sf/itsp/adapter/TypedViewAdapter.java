/*
 * Base adapter that creates each row through createView, runs initView once on a freshly created
 * row, and calls bindView on every getView call, whether the row is new or recycled. Row ids are
 * positions.
 */
package com.sf.itsp.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 一个具有缓存view的适配器
 */
public abstract class TypedViewAdapter<TView extends View> extends BaseAdapter {
    private int firstCachedIndex = Integer.MIN_VALUE;
    private int lastCachedIndex = Integer.MIN_VALUE;

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(parent);
            initView(position, (TView)convertView);
        }

        // The unchecked cast relies on every recycled view having come from this adapter's
        // createView.
        TView view = (TView)convertView;
        bindView(view, position);

        return convertView;
    }

    /// <summary>
    /// 这个方法可以用来初始化刚创建的View对象
    /// 但只会在第一次对其调用bindView之前调用。
    /// 也就是说，如果一个视图由于滚动回来被复用，则不会对其调用该初始化方法
    /// </summary>
    /// <param name="position">当前视图对应的内容所在的位置</param>
    /// <param name="view">刚创建的视图</param>
    protected void initView(int position, TView view) {

    }

    /// <summary>
    /// 创建视图
    /// </summary>
    /// <returns>创建的视图</returns>
    protected abstract TView createView(ViewGroup parent);

    /// <summary>
    /// 更新视图以显示新的位置内容
    /// </summary>
    /// <param name="view">视图</param>
    /// <param name="position">位置</param>
    protected abstract void bindView(TView view, int position);
}
