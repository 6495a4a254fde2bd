package com.sf.framework.view.section;

import android.support.v7.widget.RecyclerView;

/**
 * A list of groups, each shown as a header row followed by its children. Row types: -5 header,
 * -1 single child, -2 first, -3 middle, -4 last child of a group.
 */
public abstract class BaseSectionAdapter<VH extends BaseSectionViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract int getGroupCount();

    public abstract int getChildCount(int groupIndex);

    public abstract void bindGroupView(VH viewHolder, int groupIndex, boolean isOpen);

    public abstract void bindGroupFooter(VH holder, int groupIndex);

    /**
     * dataIndex is the child's index among the children of all groups.
     */
    public abstract void bindChildView(VH viewHolder, int groupIndex, int childIndex, int dataIndex);

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            count += 1 + getChildCount(group);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] place = locate(position);
        if (place[1] < 0) {
            return -5;
        }
        int children = getChildCount(place[0]);
        if (children == 1) {
            return -1;
        }
        if (place[1] == 0) {
            return -2;
        }
        return place[1] == children - 1 ? -4 : -3;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] place = locate(position);
        if (place[1] < 0) {
            bindGroupView((VH) holder, place[0], true);
        } else {
            bindChildView((VH) holder, place[0], place[1], place[2]);
        }
    }

    /**
     * {group, child (-1 for the header), data index} of a row.
     */
    private int[] locate(int position) {
        int dataIndex = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            int children = getChildCount(group);
            if (position == 0) {
                return new int[]{group, -1, dataIndex};
            }
            if (position <= children) {
                return new int[]{group, position - 1, dataIndex + position - 1};
            }
            position -= 1 + children;
            dataIndex += children;
        }
        throw new IndexOutOfBoundsException();
    }
}
