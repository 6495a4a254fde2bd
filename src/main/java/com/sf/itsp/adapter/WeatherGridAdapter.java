/*
 * Binds WeatherType items to WeatherGridItemView cells through ItemListAdapter's createView and
 * bindView hooks. Each cell also receives its position and the column count, and columnCount stays
 * 0 until setColumnCount is called.
 */
package com.sf.itsp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.framework.domain.WeatherType;
import com.sf.itsp.views.WeatherGridItemView;

public class WeatherGridAdapter extends ItemListAdapter {
	private int columnCount;
	@Override
	protected View createView(ViewGroup parent){
		return createWeatherItemView(parent);
	}
	
	@Override
	protected void bindView(View view, int position){
		WeatherGridItemView gridItemView = (WeatherGridItemView)view;
		bindWeather(gridItemView, position);
	}
	
	public WeatherGridAdapter(Context context){
		super(context);
	}
	
	protected void bindWeather(WeatherGridItemView gridItemView, int position){
		// The base adapter is used as a raw type, so each item is cast here; any item that is not
		// a WeatherType throws ClassCastException.
		WeatherType weatherType = (WeatherType)getItem(position);
		gridItemView.setModel(weatherType,position,columnCount);
	}

	protected WeatherGridItemView createWeatherItemView(ViewGroup parent){
		return new WeatherGridItemView(context);
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}
}
