/*
 * Binds each GeneralSelectItem's name into the shared single-select row, marking the name selected
 * and showing the check icon only for the selected item; the base class tracks which item that is.
 */
package com.sf.carrier.adapters;

import com.sf.carrier.adapters.pageitem.GeneralSelectItem;
import com.sf.framework.view.recycler.ItemViewHolder;
import com.sf.trtms.enterprise.R;

public class GeneralSelectAdapter extends AbstractSingleSelectAdapter<GeneralSelectItem> {

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        GeneralSelectItem item = getItem(position);
        holder.setText(R.id.item_name, item.getItemName());
        holder.setSelected(R.id.item_name, item.isSelected());
        holder.setVisible(R.id.select_icon, item.isSelected());
    }

}
