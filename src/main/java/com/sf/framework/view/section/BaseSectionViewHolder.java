/*
 * Holds one row view of a BaseSectionAdapter, which casts every holder it binds to its own
 * subclass of this.
 */
package com.sf.framework.view.section;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder of a BaseSectionAdapter.
 */
public class BaseSectionViewHolder extends RecyclerView.ViewHolder {
    public BaseSectionViewHolder(View itemView) {
        super(itemView);
    }
}
