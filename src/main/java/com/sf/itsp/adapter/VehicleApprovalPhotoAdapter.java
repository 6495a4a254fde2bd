/*
 * Shows vehicle approval photo slots using the photos, context and clickListener that
 * PhotoListAdapter provides. Each slot gets a caption from a map of position to string resource. A
 * blank path shows a camera placeholder with the delete icon hidden. Otherwise Glide loads the
 * photo center-cropped and the delete icon is shown. The icon is tagged with its position so the
 * shared click listener can tell which slot was tapped.
 */
package com.sf.itsp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sf.app.library.json.StringUtils;
import com.sf.trtms.enterprise.R;

import java.util.HashMap;
import java.util.List;

public class VehicleApprovalPhotoAdapter extends PhotoListAdapter {
	
	/**
	 * Only positions 0 to 3 get captions. The Integer from get is unboxed for setText(int), so a
	 * position past 3 gives null and throws; the adapter must therefore hold at most four photos.
	 */
	private HashMap<Integer, Integer> descriptions = new HashMap<Integer, Integer>();

	public VehicleApprovalPhotoAdapter(Context context, List<String> data,
			PhotoClickListener listener) {
		super(context, data, listener);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoItemHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.vehicle_approval_photo_item, parent,
					false);

			holder = new PhotoItemHolder();
			holder.container = (RelativeLayout) convertView.findViewById(R.id.layout_photo_item);
			holder.photoImage = (ImageView) convertView.findViewById(R.id.photo_image);
			holder.deleteImage = (ImageView) convertView
					.findViewById(R.id.delete_image);
			holder.label = (TextView) convertView.findViewById(R.id.tv_photo_desc);
			convertView.setTag(holder);
		} else {
			holder = (PhotoItemHolder) convertView.getTag();
		}
		// Refilled on every getView call; the puts overwrite the same four keys, so the map never
		// grows.
		fillDescriptions();
		holder.label.setText(descriptions.get(position));
		if (StringUtils.isBlank(photos.get(position))) {
			Glide.with(context).load(R.drawable.pic_camera)
					.into(holder.photoImage);
			holder.deleteImage.setVisibility(View.GONE);
		} else {
			Glide.with(context).load(photos.get(position))
					.centerCrop().into(holder.photoImage);
			holder.deleteImage.setVisibility(View.VISIBLE);
		}
		// The listener and the position tag are set again on each bind so a reused row reports its
		// current position.
		holder.deleteImage.setOnClickListener(clickListener);
		holder.deleteImage.setTag(position);
		return convertView;
	}

	//用hash表装照片备注
	private HashMap<Integer, Integer> fillDescriptions(){
		descriptions.put(0, R.string.left_front_vehicle);
		descriptions.put(1, R.string.right_front_vehicle);
		descriptions.put(2, R.string.left_behind_vehicle);
		descriptions.put(3, R.string.right_behind_vehicle);
		return descriptions;
	}
}
