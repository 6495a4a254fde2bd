/*
 * Binds WaitAdmittanceAdapterBean steps into ui_item_carrier_approve rows drawn as a vertical
 * timeline, each with a title, connecting lines, an optional right image and an optional modify
 * label. Taps on a row's content area go to the OnItemClickListener with that row's position.
 */
package com.sf.carrier.adapters;

import android.content.Context;
import android.view.View;

import com.sf.carrier.domain.WaitAdmittanceAdapterBean;
import com.sf.framework.view.recycler.BaseRecyclerAdapter;
import com.sf.framework.view.recycler.ItemViewHolder;
import com.sf.trtms.enterprise.R;

public class WaitAdmittanceAdapter extends BaseRecyclerAdapter<WaitAdmittanceAdapterBean, ItemViewHolder> {

    private OnItemClickListener listener;
    private boolean showRightImage;
    /**
     * Off until setModifyEnabled is called, so modify labels stay hidden by default.
     */
    private boolean modifyEnabled = false;
    private Context context;

    public WaitAdmittanceAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected int getItemLayout(int type) {
        return R.layout.ui_item_carrier_approve;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder,final int position) {
        final WaitAdmittanceAdapterBean item = getItem(position);

        holder.setText(R.id.step_title, item.getTitle());

        //显示时轴
        updateDividerLines(holder, position);
        // The listener must be registered before the first tap; each bind captures that row's
        // position.
        holder.findView(R.id.content_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        listener.onItemClick(position);
                    }
                });
        holder.setVisible(R.id.right_imageview, showRightImage);
        // The label needs both the adapter flag and an item that does not ask to hide it; its text
        // depends on whether the item is already changed.
        holder.setVisible(R.id.modify_textview, modifyEnabled && !item.isHideChangeText());
        holder.setTextResource(R.id.modify_textview, item.isChange() ? R.string.already_self_check_modify : R.string.modify_resource);
    }

    private void updateDividerLines(ItemViewHolder holder, int position) {
        // With three items, row 0 has no upper line, row 1 has both lines and row 2 has no lower
        // line; a single item takes this first branch and keeps its lower line.
        if (position == 0) {
            holder.setVisibleKeepSpace(R.id.vertical_top_line, false);
            holder.setVisibleKeepSpace(R.id.vertical_below_line, true);
        } else if ((getItemCount() - 1) == position) {
            holder.setVisibleKeepSpace(R.id.vertical_top_line, true);
            holder.setVisible(R.id.vertical_below_line, false);
        } else {
            holder.setVisibleKeepSpace(R.id.vertical_top_line, true);
            holder.setVisibleKeepSpace(R.id.vertical_below_line, true);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setModifyEnabled(Boolean modifyEnabled) {
        this.modifyEnabled = modifyEnabled;
    }

    /**
     * Like setModifyEnabled, this does not refresh anything; rows change only when they are next
     * bound.
     */
    public void setShowRightImage(boolean showRightImage) {
        this.showRightImage = showRightImage;
    }
}
