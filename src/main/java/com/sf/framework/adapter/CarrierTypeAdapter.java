/*
 * Shows carrier-type dictionary entries as rows with a name and a check mark, highlighting checked
 * rows. bindView applies each entry's own checked flag, while setItemChecked lets a caller restyle
 * a row already on screen without touching the entry.
 */
package com.sf.framework.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.carrier.domain.DataDic;
import com.sf.library.common.context.GlobalContext;
import com.sf.trtms.enterprise.R;

public class CarrierTypeAdapter extends ItemListAdapter<View, DataDic> {

	public CarrierTypeAdapter(Context context) {
		super(context);
	}

	@Override
	protected void bindView(View view, int position) {
		DataDic dataDic=getItem(position);
		TextView carrier_type_textView=(TextView)view.findViewById(R.id.carrier_type_text);
		ImageView is_checked_iv=(ImageView)view.findViewById(R.id.is_checked_iv);
		this. updateCheckedState(dataDic.isChecked(), view, is_checked_iv);
		carrier_type_textView.setText(dataDic.getDataName());
	}

	@Override
	protected View createView(ViewGroup parent) {
		View vehicleTypeView = View.inflate(context,R.layout.select_carrier_type_item_view,null);
		return vehicleTypeView;
	}
	
	/**
	 * Checked rows get the selected background and a visible mark; unchecked rows get white and
	 * the mark is GONE so it takes no space. Colors come from the global context rather than the
	 * adapter's context.
	 */
	private void updateCheckedState(boolean isChecked, View view, View selectedView) {
		Resources resources = GlobalContext.getContext().getResources();
		if (isChecked) {
			view.setBackgroundColor(resources.getColor(R.color.vehicle_selected_bg));
			selectedView.setVisibility(View.VISIBLE);
		} else {
			view.setBackgroundColor(resources.getColor(R.color.white));
			selectedView.setVisibility(View.GONE);
		}
	}

	public void setItemChecked(boolean check, View view) {
		ImageView selectedView = (ImageView) view.findViewById(R.id.is_checked_iv);
		updateCheckedState(check, view, selectedView);
	}
	

}
