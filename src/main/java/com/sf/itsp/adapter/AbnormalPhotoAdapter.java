/*
 * Turns a list of photo strings into AbnormalPhotoItemView rows. The base ItemListAdapter calls
 * createView and bindView, which hand off to the overridable createPhotoView and bindPhoto hooks.
 * The editable flag is read only while a row is bound, so changing it affects rows the next time
 * they are bound.
 */
package com.sf.itsp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.itsp.views.AbnormalPhotoItemView;

/**
 * 异常上报图片适配器.
 */
public class AbnormalPhotoAdapter extends ItemListAdapter<View, String> {
    private boolean editable;

    @Override
    protected View createView(ViewGroup parent) {
        return createPhotoView(parent);
    }

    @Override
    protected void bindView(View view, int position) {
        AbnormalPhotoItemView itemView = (AbnormalPhotoItemView) view;
        bindPhoto(itemView, position);
    }

    public AbnormalPhotoAdapter(Context context) {
        super(context);
    }

    protected void bindPhoto(AbnormalPhotoItemView itemView, int position) {
        // Passes the photo string at this position and the current editable flag to the row view.
        itemView.setModel(context, items.get(position), editable);
    }

    protected AbnormalPhotoItemView createPhotoView(ViewGroup parent) {
        return new AbnormalPhotoItemView(context);
    }

    /**
     * 设置是否可编辑
     * @param editable true 可编辑; false 不可编辑
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
