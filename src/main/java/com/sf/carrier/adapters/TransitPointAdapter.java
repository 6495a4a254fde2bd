/*
 * RecyclerView adapter listing LineMangeCline stops; each row shows planned arrival and send times
 * formatted to the minute, the cross point address and an icon for the work type. The list is the
 * one passed in, kept without copying, and a null list shows no rows.
 */
package com.sf.carrier.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.framework.util.DateTimeUtil;
import com.sf.trtms.enterprise.R;
import com.sf.trtmstask.task.domain.LineMangeCline;

import java.util.List;

public class TransitPointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<LineMangeCline> lines;

    public TransitPointAdapter(List<LineMangeCline> lines) {
        this.lines = lines;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.requirement_transit_point_item_view, parent, false);
        return new TransitPointViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The only holder type created here is TransitPointViewHolder, so the check passes for
        // every row this adapter makes.
        LineMangeCline line = lines.get(position);
        if (viewHolder instanceof TransitPointViewHolder) {
            TransitPointViewHolder holder = (TransitPointViewHolder) viewHolder;
            holder.arriveTimeText.setText(DateTimeUtil.formatTimeMinute(line.getPlanArriveTime()));
            // Arrival and leave rows both show the same cross point address.
            holder.arriveAddressText.setText(line.getCrossPointAddress());
            holder.leaveTimeText.setText(DateTimeUtil.formatTimeMinute(line.getPlanSendTime()));
            holder.leaveAddressText.setText(line.getCrossPointAddress());
            bindWorkType(line.getWorkType(), holder);
        }
    }

    @Override
    public int getItemCount() {
        return lines == null ? 0 : lines.size();
    }

    /**
     * Codes: "1" load_on, "2" load_off, "3" load_on_and_off; anything else, null included, hides
     * the image. Visibility is reset to VISIBLE first because a recycled holder may still be
     * hidden from an earlier row.
     */
    public void bindWorkType(String workType, TransitPointViewHolder holder) {
        holder.workTypeImage.setVisibility(View.VISIBLE);
        if ("1".equals(workType)) {
            holder.workTypeImage.setImageResource(R.drawable.load_on);
        } else if ("2".equals(workType)) {
            holder.workTypeImage.setImageResource(R.drawable.load_off);
        } else if ("3".equals(workType)) {
            holder.workTypeImage.setImageResource(R.drawable.load_on_and_off);
        } else {
            holder.workTypeImage.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the five row views once per inflated row.
     */
    class TransitPointViewHolder extends RecyclerView.ViewHolder {

        private TextView arriveTimeText;
        private TextView arriveAddressText;
        private TextView leaveTimeText;
        private TextView leaveAddressText;
        private ImageView workTypeImage;

        public TransitPointViewHolder(View itemView) {
            super(itemView);

            arriveTimeText = (TextView) itemView.findViewById(R.id.transit_point_arrive_time);
            arriveAddressText = (TextView) itemView.findViewById(R.id.transit_point_arrive_addr);
            leaveTimeText = (TextView) itemView.findViewById(R.id.transit_point_leave_time);
            leaveAddressText = (TextView) itemView.findViewById(R.id.transit_point_leave_addr);
            workTypeImage = (ImageView) itemView.findViewById(R.id.work_type_image);
        }
    }
}
