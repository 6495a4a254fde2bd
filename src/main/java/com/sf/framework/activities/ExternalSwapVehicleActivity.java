/*
 * Swap-vehicle screen for external tasks that holds one page item in a pager. The intent supplies
 * the department code, task ids, vehicle number and business type. The swap button packs these
 * into an ExternalSwapReqParam and passes it to the current page item's confirmSwap, and activity
 * results are forwarded to that same item. updateButtonState lets callers switch the button
 * background to match whether the input is valid.
 */
package com.sf.framework.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.sf.carrier.adapters.SwapVehicleAdapter;
import com.sf.carrier.adapters.pageitem.BasePageItem;
import com.sf.carrier.adapters.pageitem.ExternalSwapPageItem;
import com.sf.framework.domain.TaskBizType;
import com.sf.itsp.views.CustomScrollViewPager;
import com.sf.trtms.enterprise.R;
import com.sf.trtmstask.task.domain.ExternalSwapReqParam;

public class ExternalSwapVehicleActivity extends ProgressActivity{
	private static final String TAG = ExternalSwapVehicleActivity.class.getSimpleName();
	private CustomScrollViewPager viewPager;
	private TextView swapButton;
	private TextView tipView;
	private final ExternalSwapVehicleActivity self = this;
	private String deptCode;
	private long taskId;
	private String vehicleNumber;
	private long childTaskId;
	/**
	 * Page items keyed by pager position; setupPager only fills position 0.
	 */
	private SparseArray<BasePageItem> pageItems;
	private int taskBizType;
	
	@Override
	protected int getTitleRes() {
		return R.string.swap_vehicle;
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_externale_swap_vehicle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntent();
		initViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that arrive before setupPager has filled the items are dropped.
		if(null == pageItems || pageItems.size() <= 0) {
			return;
		}
		if(resultCode == RESULT_OK && null != data) {
			// Only successful results that carry data reach the page item shown now, with the
			// request code passed along so the item can tell them apart.
			pageItems.get(viewPager.getCurrentItem()).handleResult(requestCode, data);
		}
	}

	private void readIntent() {
		Intent intent = getIntent();
		if(null != intent) {
			deptCode = intent.getStringExtra("deptCode");
			// Missing ids default to 0, and a missing business type defaults to the Express
			// ordinal.
			taskId = intent.getLongExtra("taskId", 0);
			vehicleNumber = intent.getStringExtra("vehicleNumber");
			childTaskId = intent.getLongExtra("childTaskId", 0);
			taskBizType = intent.getIntExtra("task_biz_type", TaskBizType.Express.ordinal());
		}
	}

	/**
	 * Order matters: views must be found before the tip, pager and button use them.
	 */
	private void initViews() {
		findViews();
		showTip();
		setupPager();
		setupSwapButton();
	}

	private void showTip() {
    	tipView.setText(getString(R.string.swap_vehicle_tip_external));
	}

	private void setupPager() {
		pageItems = new SparseArray<BasePageItem>();
		pageItems.put(0, new ExternalSwapPageItem(self, 0, taskBizType));
		SwapVehicleAdapter swapVehicleAdapter = new SwapVehicleAdapter(self, pageItems);
		viewPager.setAdapter(swapVehicleAdapter);
	}

	private void setupSwapButton() {
		swapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast to ExternalSwapPageItem holds because setupPager only stores that type.
				if(null == pageItems || pageItems.size() <= 0) {
					return;
				}
				int currentPos = viewPager.getCurrentItem();
				ExternalSwapPageItem pageItem = (ExternalSwapPageItem) pageItems.get(currentPos);
				ExternalSwapReqParam param = new ExternalSwapReqParam();
				param.setDeptCode(deptCode);
				param.setChildTaskId(childTaskId);
				param.setTaskId(taskId);
				param.setVehicleNumber(vehicleNumber);
				pageItem.confirmSwap(param);
			}
		});
	}

	private void findViews() {
		viewPager = (CustomScrollViewPager) findViewById(R.id.vp_change_vehicle_content);
		swapButton = (TextView) findViewById(R.id.tv_change_vehicle_btn);
		tipView = (TextView) findViewById(R.id.tv_change_vehicle_tip);
	}

	/**
	 * Ignores calls made before findViews has run and calls for any position other than the
	 * current page, so only the visible page sets the button's valid or invalid background.
	 */
	public void updateButtonState(boolean isValid, int position) {
		if(null == swapButton) {
			return;
		}
		if(position == viewPager.getCurrentItem()) {
			swapButton.setBackgroundResource(isValid ? R.drawable.activity_btn_valid_bg : R.drawable.activity_btn_invalid_bg);
		}
	}
}
