/*
 * Binds LicenseInfoListItem entries to item_view_certificate_info rows. Each row switches between
 * a free-text edit field and a tap-to-select text with an arrow, and taps on the row's input area
 * are reported to a registered OnSelectListener.
 */
package com.sf.carrier.adapters;

import android.view.View;
import android.widget.TextView;

import com.sf.framework.view.recycler.BaseRecyclerAdapter;
import com.sf.framework.view.recycler.ItemViewHolder;
import com.sf.itsp.domain.LicenseInfoListItem;
import com.sf.trtms.enterprise.R;

public class LicenseInfoAdapter extends BaseRecyclerAdapter<LicenseInfoListItem,ItemViewHolder> {

    private OnSelectListener listener;

    @Override
    protected int getItemLayout(int i) {
        return R.layout.item_view_certificate_info;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final LicenseInfoListItem item = getItem(position);
        holder.setText(R.id.certificate_info_title,item.getInfoTitle());
        // Select type 0 shows only the edit field; any other value hides it and shows the select
        // text and the arrow instead.
        holder.setVisible(R.id.certificate_info_edit,item.getSelectType()== 0);
        holder.setVisible(R.id.certificate_info_select_text,item.getSelectType()!= 0);
        holder.setVisible(R.id.select_date_arrow,item.getSelectType()!= 0);
        // A new click listener is attached on every bind so that it captures this row's position
        // and item; setOnItemActionListener must have been called before the first tap.
        holder.findView(R.id.info_edit_select_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSelectClick(position, item.getSelectType(), (TextView) holder.findView(R.id.certificate_info_select_text));
            }
        });

    }

    public void setOnItemActionListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener{
        /**
         * selectText is the row's own select TextView, so the receiver can write the chosen value
         * straight into it.
         */
        void onSelectClick(int position, int viewType, TextView selectText);
    }
}
