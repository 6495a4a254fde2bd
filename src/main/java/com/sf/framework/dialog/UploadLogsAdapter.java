/*
 * Feeds a list of log-file entries into a ListView, one row per entry, showing its name and
 * selection state. Each row view is reused through a ViewHolder kept in the view's tag. A row
 * click is passed, with the entry and its position, to the one registered listener. The adapter
 * never changes selection itself, so the click handler must update the entry and then refresh the
 * adapter.
 */
package com.sf.framework.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.framework.domain.UploadLogsItem;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传日志的适配器.
 */

public class UploadLogsAdapter extends BaseAdapter {
    /**
     * Starts empty rather than null so the adapter can be attached before data arrives; setItems
     * may still store null, which getCount treats as zero rows.
     */
    private List<UploadLogsItem> items = new ArrayList<>();

    /**
     * item选择的回调接口
     */
    private OnItemSelectListener itemSelectListener;

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            final Context context = parent.getContext();
            convertView = LayoutInflater.from(context).inflate(R.layout.upload_logs_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The icon and the file name both get the selected state so their selected looks switch
        // together.
        viewHolder.selectView.setSelected(items.get(position).isSelected());
        viewHolder.fileName.setSelected(items.get(position).isSelected());
        viewHolder.fileName.setText(items.get(position).getName());

        // The listener is replaced on every bind because recycled rows move between positions;
        // this closure captures the position of this call.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UploadLogsAdapter.this.itemSelectListener != null) {
                    UploadLogsAdapter.this.itemSelectListener.onItemSelected(items.get(position), position);
                }
            }
        });
        return convertView;
    }

    public void setItems(List<UploadLogsItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItemSelectListener(OnItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * Holds the row's child views, looked up once at inflation so later binds skip findViewById.
     */
    static class ViewHolder {
        TextView fileName;
        ImageView selectView;
        View rootView;

        ViewHolder(View itemView) {
            fileName = (TextView) itemView.findViewById(R.id.file_name);
            selectView = (ImageView) itemView.findViewById(R.id.select_view);
            this.rootView = itemView;
        }
    }

    interface OnItemSelectListener {
        void onItemSelected(UploadLogsItem item, int position);
    }
}
