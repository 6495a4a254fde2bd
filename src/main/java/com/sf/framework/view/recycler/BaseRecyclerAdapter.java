/*
 * Provides a generic RecyclerView adapter backed by a list of items. Each row is inflated from the
 * layout a subclass returns for its view type and wrapped in an ItemViewHolder. Bulk adds announce
 * the inserted range and, when the list held nothing before, also trigger a full refresh.
 */
package com.sf.framework.view.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, K extends ItemViewHolder> extends RecyclerView.Adapter<K> {
    protected List<T> items = new ArrayList<>();

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.buildViewHolder(parent, viewType);
    }

    public K buildViewHolder(ViewGroup parent, int viewType) {
        View itemView = this.inflateItemView(parent, viewType);
        return this.wrapViewHolder(itemView);
    }

    /**
     * The default wraps a plain ItemViewHolder and casts it to K. A subclass whose K is a subtype
     * has to override this method to create its own holder.
     */
    protected K wrapViewHolder(View itemView) {
        return (K) (new ItemViewHolder(itemView));
    }

    protected View inflateItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(this.getItemLayout(viewType), parent, false);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    protected abstract int getItemLayout(int viewType);

    public void setItem(int position, T item) {
        // List.set replaces the item in place and throws for a position outside the current size.
        // Only that one row is redrawn.
        this.items.set(position, item);
        this.notifyItemChanged(position);
    }

    public void addItems(List<T> items) {
        this.items.addAll(items);
        // The insert starts at the old size. With 3 existing items and 2 added, the size becomes
        // 5, the start is 5 - 2 = 3, and the count is 2.
        this.notifyItemRangeInserted(this.items.size() - items.size(), items.size());
        this.notifyIfEmpty(items.size());
    }

    // Refreshes everything when the list holds only the items just added
    private void notifyIfEmpty(int pageSize) {
        int dataSize = this.items == null ? 0 : this.items.size();
        // A first page of 10 added to an empty list gives 10 == 10, so a full refresh follows.
        // Adding an empty list to an empty adapter matches too, since 0 == 0.
        if(dataSize == pageSize) {
            this.notifyDataSetChanged();
        }

    }

    public T getItem(int position) {
        // Returns null for any position outside the list instead of throwing.
        return position > -1 && position < this.getItemCount() ? this.items.get(position) : null;
    }

    public void setItems(List<T> items) {
        // The caller's list is kept by reference, not copied, so later changes to it show up in
        // the adapter. Null becomes a new empty list.
        this.items = items == null ? new ArrayList<T>() : items;
        this.notifyDataSetChanged();
    }
}
