/*
 * Abstract BaseAdapter that shows items of type E in views of type T. getView reuses the recycled
 * view when one is passed, otherwise asks the subclass to create one, and then always has the
 * subclass bind the item at that position. The item list is the shared state read by getCount and
 * getItem; setItems replaces it and addItems appends to it, and each then calls
 * notifyDataSetChanged so the list redraws.
 */
package com.sf.app.library.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供一个列表的Adpter模版，其实也可以直接使用ArrayAdapter
 *
 */
public abstract class ItemListAdapter<T extends View, E> extends BaseAdapter {
    protected Context context;

    protected List<E> items = new ArrayList<E>();

    public ItemListAdapter(Context context) {
        this.context = context;
    }

    /**
     * 创建用以显示item细节视图
     * @param parentVG 父视图,可以获取Inflater
     * @return view的实例
     */
    protected abstract T createView(ViewGroup parentVG);

    /**
     * 绑定数据到视图
     * @param view 视图
     * @param position 绑定到视图的数据的位置
     */
    protected abstract void bindView(T view, int position);

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView,ViewGroup parent) {
        T view;

        if (convertView == null) {
            convertView = view = createView(parent);
        } else {
            view = (T) convertView;
        }
        bindView(view, position);
        return view;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public E getItem(int position) {
        return items.get(position);
    }

    public List<E> getItems() {
        return items;
    }

    /**
     * 置items值
     *
     */
    public void setItems(List<E> items) {
        // The caller's list is kept as is, so later changes the caller makes to it show up here.
        this.items = items;
        notifyDataSetChanged();
    }
    
        /**
         * 添加items值
         *
         */
        public void addItems(List<E> items) {
        // Null or empty input returns early and skips the redraw.
        if(items ==null || items.isEmpty()){
            return;
        }
            this.items.addAll(items);
            notifyDataSetChanged();
        }


}
