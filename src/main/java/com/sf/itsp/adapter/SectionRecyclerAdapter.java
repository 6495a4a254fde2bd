/*
 * Section-styled RecyclerView adapter base: the view type picks the layout and background, and
 * each row is wrapped in a SectionViewHolder that looks up its title, subtitle, status, arrow,
 * separator and section views. The class is abstract; only view creation is done here.
 */
package com.sf.itsp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.framework.view.section.BaseSectionAdapter;
import com.sf.framework.view.section.BaseSectionViewHolder;
import com.sf.trtms.enterprise.R;

public abstract class SectionRecyclerAdapter extends BaseSectionAdapter<SectionRecyclerAdapter.SectionViewHolder> {

    public static class SectionViewHolder extends BaseSectionViewHolder {
        public TextView titleView;
        public TextView subTitleView;
        public TextView statusTv;
        public ImageView arrowView;
        public View separatorView;
        public View sectionLayout;

        SectionViewHolder(View itemView, int viewType) {
            // findViewById returns null for any id the inflated layout lacks, so these fields can
            // be null; the separator is null-checked before use.
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            subTitleView = (TextView) itemView.findViewById(R.id.subTitle);
            arrowView = (ImageView) itemView.findViewById(R.id.arrow);
            separatorView = itemView.findViewById(R.id.separator);
            statusTv = (TextView) itemView.findViewById(R.id.check_status);
            sectionLayout = itemView.findViewById(R.id.check_section_layout);
            // 单独项和末项不显示分隔线
            if ((viewType == -1 || viewType == -4) && separatorView != null) {
                separatorView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSectionViewHolder(parent, viewType);
    }

    /**
     * View types map as: -5 header layout; -1 single-row background; -2 first; -3 middle; -4 last.
     * Any other value gets the item layout with its own default background.
     */
    public SectionViewHolder createSectionViewHolder(ViewGroup parent, int viewType) {
        View rowView;
        // -5 为分组标题，其余按位置选择背景
        if (viewType == -5) {
            rowView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.check_section_recycler_section_header, parent, false);
        } else {
            rowView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.check_section_recycler_item, parent, false);
            if (viewType == -1) {
                rowView.setBackgroundResource(R.drawable.bg_custom_task_item);
            }
            if (viewType == -2) {
                rowView.setBackgroundResource(R.drawable.section_recycler_item_first);
            }
            if (viewType == -3) {
                rowView.setBackgroundResource(R.drawable.section_recycler_item_mid);
            }
            if (viewType == -4) {
                rowView.setBackgroundResource(R.drawable.section_recycler_item_last);
            }
        }
        // The view type goes to the holder so it can decide on the separator.
        return new SectionViewHolder(rowView, viewType);
    }
}
