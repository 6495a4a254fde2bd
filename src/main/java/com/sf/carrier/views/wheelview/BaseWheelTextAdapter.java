package com.sf.carrier.views.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Wheel adapter whose items are texts shown in a layout: the item at the starting position gets the
 * selected colour, the others the normal one. Every text view it has made is kept, so a screen can
 * restyle them when the selection moves.
 */
public abstract class BaseWheelTextAdapter implements WheelViewAdapter {

    protected Context context;
    private final int itemResource;
    private int itemTextResource;
    private final int currentItem;
    private final int normalColor;
    private final int selectedColor;
    private final ArrayList<View> itemViews = new ArrayList<>();
    private final List<DataSetObserver> observers = new LinkedList<>();

    protected BaseWheelTextAdapter(Context context, int itemResource, int itemTextResource,
                                   int currentItem, int normalColor, int selectedColor) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
        this.currentItem = currentItem;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
    }

    /** The id of the text view inside the item layout; 0 when the layout is the text view. */
    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public abstract CharSequence getItemText(int index);

    public ArrayList<View> getItemViews() {
        return itemViews;
    }

    @Override
    public View getItemView(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = convertView != null ? convertView : inflate(parent);
        TextView textView = getTextView(view);
        textView.setText(getItemText(index));
        textView.setTextColor(index == currentItem ? selectedColor : normalColor);
        if (!itemViews.contains(textView)) {
            itemViews.add(textView);
        }
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflate(parent);
        getTextView(view).setText("");
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    /** The adapter keeps no state per item. */
    @Override
    public void clearItem(int index) {
    }

    private View inflate(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(itemResource, parent, false);
    }

    private TextView getTextView(View view) {
        return itemTextResource == 0 ? (TextView) view : (TextView) view.findViewById(itemTextResource);
    }
}
