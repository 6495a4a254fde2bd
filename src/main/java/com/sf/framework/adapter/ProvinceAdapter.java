/*
 * Lists provinces and marks the row at selectedPosition as selected when binding it.
 */
package com.sf.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.contacts.domain.CityExtResult;
import com.sf.contacts.domain.CityResult;
import com.sf.framework.view.ProvinceItemView;

/**
 * 省信息类的adapter
 * 
 */
public class ProvinceAdapter extends ItemListAdapter {

	private int selectedPosition = Integer.MIN_VALUE;

	public ProvinceAdapter(Context context) {
		super(context);
	}
	

	protected void bindItem(ProvinceItemView itemView, int position) {
		itemView.setModel((CityExtResult) items.get(position), selectedPosition == position);
	}

	protected ProvinceItemView createItemView(ViewGroup parent) {
		return new ProvinceItemView(context);
	}

	@Override
	protected View createView(ViewGroup parent) {
		return createItemView(parent);
	}

	@Override
	protected void bindView(View view, int position) {
		bindItem((ProvinceItemView) view, position);
	}
	
	public void selectItem(int position){
		// Integer.MIN_VALUE means no province is selected yet. Before the selection moves, a
		// previously selected province that has children is passed to expandCity, then the list is
		// refreshed and the new position stored.
		if (selectedPosition != Integer.MIN_VALUE) {
			CityExtResult model = (CityExtResult) getItem(selectedPosition);
			if (model.hasChildren()) {
				expandCity(model);
			}
		}
		notifyDataSetChanged();
		selectedPosition = position;
	}
	
	private void expandCity(CityExtResult model) {
		for (CityResult city : model.getCityList()) {
			
		}
	}
}
