/*
 * Base recycler adapter for lists in which one SingleSelectItem at a time carries the selected
 * flag, every row using single_select_item_view. notifyIfEmpty clears the flag at the stored
 * selectedPosition, sets it at the new position, then stores that position; clearSelection must
 * run first because it reads the old value.
 */
package com.sf.carrier.adapters;

import com.sf.itsp.domain.SingleSelectItem;
import com.sf.framework.view.recycler.BaseRecyclerAdapter;
import com.sf.framework.view.recycler.ItemViewHolder;
import com.sf.trtms.enterprise.R;

public abstract class AbstractSingleSelectAdapter<T extends SingleSelectItem> extends BaseRecyclerAdapter<T, ItemViewHolder> {

    /**
     * -1 means no selection; both helpers skip it, so notifyIfEmpty(-1) only clears the current
     * choice.
     */
    protected int selectedPosition = -1;

    @Override
    protected int getItemLayout(int position) {
        return R.layout.single_select_item_view;
    }

    public void notifyIfEmpty(int position) {
        clearSelection();

        applySelection(position);

        selectedPosition = position;
    }

    protected void applySelection(int position) {
        if (position != -1) {
            T item = getItemAt(position);
            if (item != null) {
                item.setSelected(true);
                setItem(position, item);
            }
        }
    }

    protected void clearSelection() {
        if (selectedPosition != -1) {
            T item = getSelectedItem();
            if (item != null) {
                item.setSelected(false);
                setItem(selectedPosition, item);
            }
        }
    }

    protected T getItemAt(int position) {
        return getItem(position);
    }

    protected T getSelectedItem() {
        return getItem(selectedPosition);
    }

}
