/*
 * Shared base for list adapters that keep a context and a typed item list: items are read straight
 * from the list given to the constructor, each row id is its position, and subclasses provide
 * getCount and getView.
 */
package com.sf.itsp.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.Collections;
import java.util.List;

public abstract class BaseListAdapter<E> extends BaseAdapter {
    protected Context context;
    protected List<E> items = Collections.emptyList();

    public BaseListAdapter(Context context, List<E> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
