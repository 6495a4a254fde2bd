/*
 * Recycler adapter for single-choice items shown as tall rows with a name, an optional image and a
 * highlight on the chosen one, every row sized to a third of the free screen height. notifyIfEmpty
 * clears the flag at the public selectedPosition, sets it at the new position and then stores it;
 * -1 means no selection.
 */
package com.sf.carrier.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sf.carrier.views.utils.ImagePathUtils;
import com.sf.framework.view.recycler.BaseRecyclerAdapter;
import com.sf.framework.view.recycler.ItemViewHolder;
import com.sf.itsp.domain.SingleSelectItem;
import com.sf.trtms.enterprise.R;

public class SingleSelectAdapter<T extends SingleSelectItem> extends BaseRecyclerAdapter<T, ItemViewHolder> {
    private final int itemHeight;
    public int selectedPosition = -1;

    /**
     * E.g. a 1920 px screen, 75 px status bar, 144 px title bar and the dipToPx(3) term as 9 px:
     * (1920 - 75 - 144 - 9) / 3 = 564 px; integer division drops any remainder.
     */
    public SingleSelectAdapter(Activity activity) {
        // a third of the space left below the status bar and title bar
        itemHeight = (ImagePathUtils.getScreenHeight(activity) - ImagePathUtils.getStatusBarHeight((Context) activity) - activity.getResources().getDimensionPixelSize(R.dimen.title_bar_height) - ImagePathUtils.dipToPx(activity, 3)) / 3;
    }

    @Override
    protected int getItemLayout(int type) {
        return R.layout.single_select_item_view_;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        SingleSelectItem item = getItem(position);
        holder.setText(R.id.task_type_text, item.getItemName());
        // An image id of -1 means the item has no image, and the image view is cleared.
        if (item.getItemImageResourceId() != -1) {
            holder.setImageResource(R.id.select_image_view, item.getItemImageResourceId());
        } else {
            ((ImageView) holder.findView(R.id.select_image_view)).setImageDrawable(null);
        }

        View imgSelect = holder.findView(R.id.img_min);
        // INVISIBLE keeps the mark's space; the chosen row also gets the select_blue background,
        // the others comm_white.
        imgSelect.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
        View rl_subscribe = holder.findView(R.id.rl_subscribe);
        rl_subscribe.setBackgroundResource(item.isSelected() ? R.color.select_blue : R.color.comm_white);
        ViewGroup.LayoutParams params = rl_subscribe.getLayoutParams();
        // Height is set on every bind so each row, new or recycled, is exactly itemHeight tall.
        params.height = itemHeight;
        rl_subscribe.setLayoutParams(params);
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

    /**
     * Reads the old selectedPosition, so notifyIfEmpty calls it before storing the new position.
     */
    private void clearSelection() {
        if (selectedPosition != -1) {
            T item = getSelectedItem();
            if (item != null) {
                item.setSelected(false);
                setItem(selectedPosition, item);
            }
        }
    }

    public T getItemAt(int position) {
        return getItem(position);
    }

    public T getSelectedItem() {
        return getItem(selectedPosition);
    }
}
