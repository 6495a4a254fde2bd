/*
 * Wraps a row view and caches child lookups by id in a SparseArray. Each setter finds the child
 * through that cache and returns this, so calls can be chained.
 */
package com.sf.framework.view.recycler;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    /**
     * Holds the same view passed to super. Every findView lookup starts from it.
     */
    public View itemView;

    public ItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    public ItemViewHolder setText(int viewId, CharSequence value) {
        TextView view = this.findView(viewId);
        view.setText(value);
        return this;
    }

    public ItemViewHolder setTextResource(int viewId, int value) {
        TextView view = this.findView(viewId);
        view.setText(value);
        return this;
    }

    /**
     * The first request for an id searches the row with findViewById and stores the result. Later
     * requests read the cache. A null result is stored too, but it reads back as null, so the
     * search repeats. The cast is unchecked, so the wrong view type fails where the result is
     * used.
     */
    public <T extends View> T findView(int viewId) {
        View view = this.views.get(viewId);
        if(view == null) {
            view = this.itemView.findViewById(viewId);
            this.views.put(viewId, view);
        }

        return (T)view;
    }

    public ItemViewHolder setImageResource(int viewId, int imageResId) {
        ImageView view = this.findView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public ItemViewHolder setVisible(int viewId, boolean visible) {
        // GONE removes the view from layout. setVisibleKeepSpace below uses INVISIBLE, which keeps
        // the view's space.
        this.findView(viewId).setVisibility(visible?View.VISIBLE:View.GONE);
        return this;
    }

    public ItemViewHolder setSelected(int viewId, boolean selected) {
        this.findView(viewId).setSelected(selected);
        return this;
    }

    public ItemViewHolder setVisibleKeepSpace(int viewId, boolean visible) {
        this.findView(viewId).setVisibility(visible?View.VISIBLE:View.INVISIBLE);
        return this;
    }
}
