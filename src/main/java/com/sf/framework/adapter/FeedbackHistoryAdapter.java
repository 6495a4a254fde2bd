/*
 * Plain list adapter for feedback history entries. Items start null, so the list reports zero rows
 * until setItems is called, and setItems does not notify the list, so a caller replacing items
 * must refresh it.
 */
package com.sf.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sf.contacts.domain.FeedbackInformation;
import com.sf.framework.view.FeedbackHistoryItemView;

import java.util.List;

public class FeedbackHistoryAdapter extends BaseAdapter {

    private Context context;

    private List<FeedbackInformation> items;

    public FeedbackHistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedbackHistoryItemView itemView;
        // Recycled views are reused by casting, which relies on this adapter only ever creating
        // FeedbackHistoryItemView rows.
        if (convertView == null) {
            itemView = new FeedbackHistoryItemView(context);
        } else {
            itemView = (FeedbackHistoryItemView) convertView;
        }
        FeedbackInformation model = items.get(position);
        itemView.setModel(model);
        return itemView;
    }

    public void setItems(List<FeedbackInformation> items) {
        this.items = items;
    }

}
