package com.sf.carrier.views.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies item views to a WheelView. getItemView may refill convertView when it is non-null, and
 * getEmptyItem supplies a view for a position that has no data.
 */
public interface WheelViewAdapter {

    /**
     * 获取滚轮Items数量
     *
     * @return 数量
     */
    int getItemsCount();

    /**
     * 获取Index对应的View
     *
     * @param index       Item 索引
     * @param convertView View去做更新，如果没图的话是null
     * @param parent      父级View用于深度绑定地方
     * @return item对应的View
     */
    View getItemView(int index, View convertView, ViewGroup parent);

    /**
     * 获取当前Item，这个是没有数据的这个
     *
     * @param convertView View去做更新，如果没图的话是null
     * @param parent      父级View用于深度绑定地方
     * @return Item View
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册DataSetObserver
     *
     * @param observer 数据观察器
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister DataSetObserver
     *
     * @param observer 数据观察器
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * 清除Item
     *
     * @param index 当前Index，clear view
     */
    void clearItem(int index);
}
