/*
 * Adds a hook that subclasses can override after the views are initialized, and stores the
 * shift-change flag and start and end mileage from a CarReceiverDetailDialog.ReceiveRequest.
 */
package com.sf.carrier.activities;

import android.app.FragmentManager;
import android.view.View;

import com.sf.itsp.views.CarReceiverDetailDialog;

public class CustomizeTaskCarReceiverConfirmDialog extends CarReceiverConfirmDialog {
	protected int startMiles;
	protected int endMiles;
	protected boolean isEditable = false;

	@Override
	public void initViews(View rootView) {
		super.initViews(rootView);
		afterViewBound();
	}

	/**
	 * 子类可重写此方法，在视图初始化后被调用
	 */
	protected void afterViewBound() {}

	@Override
	public void bindData() {
		super.bindData();
	}

	/**
	 * These three fields are assigned only after super.showDialog returns.
	 */
	public void showDialog(FragmentManager fm, CarReceiverDetailDialog.ReceiveRequest params) {
		super.showDialog(fm, params.mileage, params.roadToll);
		isEditable = params.isShiftChange;
		startMiles = params.startMiles;
		endMiles = params.endMiles;
	}
}
