/*
 * Lists vehicle preference options as labels with a selected marker. The type given to the
 * constructor picks the label text: 1 uses getVehicleExtend2, and any other value uses
 * getVehicleExtend3. Entries whose enable flag is 1 are drawn in blue with a check image; all
 * others are drawn in black with no image. setVehicles copies new data into the adapter's own list
 * and refreshes the rows.
 */
package com.sf.itsp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.trtms.enterprise.R;
import com.sf.trtmstask.task.domain.VehiclePreferenceBean;

import java.util.ArrayList;
import java.util.List;

public class VehiclePreferenceAdapter extends BaseAdapter{

	/**
	 * Owned by the adapter and filled only by copying in setVehicles.
	 */
	private List<VehiclePreferenceBean> vehicles = new ArrayList<>();

	private Context context;
	
	private int type;
	
	public VehiclePreferenceAdapter(Context context,int type){
		this.context = context;
		this.type = type;
	}
	
	@Override
	public int getCount() {
		return vehicles != null ? vehicles.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getVehicle(position);
	}
	
	public VehiclePreferenceBean getVehicle(int position) {
		return vehicles != null ? vehicles.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VehicleViewHolder viewHolder = null;;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.vehicle_type_preference_item, null);
			viewHolder = new VehicleViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (VehicleViewHolder)convertView.getTag();
		}
		VehiclePreferenceBean bean = vehicles.get(position);
		if(type == 1){
			viewHolder.label.setText(bean.getVehicleExtend2());
		}else{
			viewHolder.label.setText(bean.getVehicleExtend3());
		}
		
		// The color and the check image are set for both flag states on every bind, so a reused
		// row never keeps the previous entry's highlight.
		viewHolder.label.setTextColor(bean.getEnableFlag() == 1 ? context.getResources().getColor(R.color.app_blue_new) : context.getResources().getColor(R.color.black_text));
		
		viewHolder.checkedImage.setVisibility(bean.getEnableFlag() == 1 ? View.VISIBLE : View.GONE);
		
		return convertView;
	}

	/**
	 * Copies the contents instead of keeping the caller's list; passing null makes addAll throw
	 * NullPointerException.
	 */
	public void setVehicles(List<VehiclePreferenceBean> vehicles){
		this.vehicles.clear();
		this.vehicles.addAll(vehicles);
		notifyDataSetChanged();
	}

	private class VehicleViewHolder {

		private ImageView checkedImage;

		private TextView label;

		VehicleViewHolder(View convertView) {
			this.label = (TextView) convertView.findViewById(R.id.origin_data);
			this.checkedImage = (ImageView) convertView.findViewById(R.id.is_checked_image);
		}
	}
}
