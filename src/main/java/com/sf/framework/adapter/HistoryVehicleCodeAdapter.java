/*
 * Lists previously entered vehicle plate numbers, each with a remove control. Removing an item
 * deletes it both from the adapter's items and, at the same position, from the "vehicle_code_list"
 * stored in the "vehicle_serial" preference cache, so the two lists must be kept in the same
 * order.
 */
package com.sf.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.framework.util.PreferenceCache;
import com.sf.framework.view.HistoryVehicleCodeListItemView;

import java.util.List;

/**
 * 历史车牌号列表适配器
 * 
 */
public class HistoryVehicleCodeAdapter extends ItemListAdapter {

	/**
	 * 构造函数
	 * 
	 * @param context  {@link Context}
	 */
	public HistoryVehicleCodeAdapter(Context context) {
		super(context);
	}

	/**
	 * 设置项的界面
	 * 
	 * @param itemView 项界面
	 * @param position 位置
	 */
	protected void bindItem(HistoryVehicleCodeListItemView itemView, final int position) {
		itemView.setModel((String) getItem(position));//设置界面
		itemView.setRemoveHistoryVehicleCodeListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    // The position captured at bind time indexes both lists. When the stored list
			    // holds exactly one entry the whole cache is cleared instead of saving an empty
			    // list.
			    items.remove(position);
			    notifyDataSetChanged();
			    
			    PreferenceCache cache = new PreferenceCache(context, "vehicle_serial");
			    List<String> vehicleCodeList = cache.getList("vehicle_code_list");
			    if(vehicleCodeList.size() == 1) {
			        //此时，只有一条数据
			        cache.clear();
			    } else {
			        vehicleCodeList.remove(position);
			        cache.putList("vehicle_code_list", vehicleCodeList);
			    }
			    
			}
		});
	}

	/**
	 * 创建项
	 * 
	 * @param parent 用来包含本项的 {@link ViewGroup ViewGroup}
	 * @return 与此适配器中的数据对应的 {@link View View} 。
	 */
	protected HistoryVehicleCodeListItemView createItemView(ViewGroup parent) {
		return new HistoryVehicleCodeListItemView(context);
	}

	@Override
	protected View createView(ViewGroup parent) {
		return createItemView(parent);
	}

	@Override
	protected void bindView(View view, int position) {
		bindItem((HistoryVehicleCodeListItemView) view, position);
	}

}
