/*
 * Shows one saved vehicle code with a remove icon. getLayoutId names the layout, and
 * onViewInflated finds the text and the icon. setModel fills the text and forwards taps on the
 * icon to the listener given through setRemoveHistoryVehicleCodeListener.
 */
package com.sf.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.trtms.enterprise.R;

public class HistoryVehicleCodeListItemView extends BaseCustomizeView {
	
	private TextView valueView;
	private ImageView removeButton;
	private OnClickListener removeListener;

	public HistoryVehicleCodeListItemView(Context context) {
		super(context);
	}

	public HistoryVehicleCodeListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HistoryVehicleCodeListItemView(Context context, AttributeSet attrs, int defStyle)  {
		super(context, attrs, defStyle);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.history_vehicle_code_list_item_view;
	}

	@Override
	public void onViewInflated(View view) {
		valueView = (TextView) findViewById(R.id.vehicle_code_value);
		removeButton = (ImageView) findViewById(R.id.remove_vehicle_code);
	}

	public void setModel(String value) {
		valueView.setText(value);
		removeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at tap time, so it may be set after setModel, but it must
				// be set before the first tap.
				removeListener.onClick(v);
			}
		});
	}
	
	public void setRemoveHistoryVehicleCodeListener(OnClickListener listener) {
		removeListener = listener;
	}

}
