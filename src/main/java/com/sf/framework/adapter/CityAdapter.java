package com.sf.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.contacts.domain.CityResult;
import com.sf.framework.view.CityItemView;

/**
 * 城市列表适配器
 * 
 */
public class CityAdapter extends ItemListAdapter {

	/**
	 * 选中城市事件回调监听器接口
	 * 
	 */
	public interface OnCitySelectedListener {
		/**
		 * 选中城市时调用
		 * 
		 * @param cityResult
		 *            选中的城市
		 */
		void onCitySelected(CityResult cityResult);
	}

	/**
	 * 选中的位置
	 */
	private int selectedPosition = Integer.MIN_VALUE;
	private OnCitySelectedListener listener;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            {@link Context}
	 */
	public CityAdapter(Context context) {
		super(context);
	}

	/**
	 * 设置项的界面
	 * 
	 * @param itemView
	 *            项界面
	 * @param position
	 *            位置
	 */
	protected void bindItem(CityItemView itemView, int position) {
		// A row is drawn as selected only when its position equals selectedPosition.
		// Integer.MIN_VALUE means nothing is selected and matches no row.
		itemView.setModel((CityResult) getItem(position), selectedPosition == position);// 设置界面
	}

	/**
	 * 创建项
	 * 
	 * @param parent
	 *            用来包含本项的 {@link ViewGroup ViewGroup}
	 * @return 与此适配器中的数据对应的 {@link View View} 。
	 */
	protected CityItemView createItemView(ViewGroup parent) {
		return new CityItemView(context);
	}

	@Override
	protected View createView(ViewGroup parent) {
		return createItemView(parent);
	}

	@Override
	protected void bindView(View view, int position) {
		bindItem((CityItemView) view, position);
	}

	/**
	 * 选中城市项
	 * 
	 * @param position
	 *            选中的城市位置
	 */
	public void select(int position) {
		// Only one city is selected at a time: the old position is dropped and replaced below.
		if (selectedPosition != Integer.MIN_VALUE) {
			selectedPosition = Integer.MIN_VALUE;
		}

		CityResult model = (CityResult) getItem(position); // 获取数据对象
		notifyDataSetChanged();// 通知更新选中工况
		// The refresh is requested before the new position is stored. The rows rebind on a later
		// layout pass, which reads this value.
		selectedPosition = position;

		// The listener gets the model at the new position. With no listener the selection only
		// changes what is shown.
		if (listener != null) {
			listener.onCitySelected(model);
		}
	}

	public void setListener(OnCitySelectedListener listener) {
		this.listener = listener;
	}
}
