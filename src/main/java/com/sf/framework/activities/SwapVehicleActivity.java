/*
 * Swaps a task's vehicle on one of two tabbed pages: page 0 for a normal swap and page 1 for an
 * abnormal swap. Each page is a BasePageItem stored in a SparseArray under its pager position.
 * onCreate shows a wait dialog, reads the task identifiers from the intent, starts the
 * start-mileage request and then builds the tabs, pager and confirm button. On a confirm tap, the
 * current page gets a request parameter built from those intent fields. Pages report readiness
 * back through updateConfirmButton, and results from activities they start are routed back to
 * whichever page is showing.
 */
package com.sf.framework.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sf.app.library.json.JsonUtils;
import com.sf.carrier.adapters.SwapVehicleAdapter;
import com.sf.carrier.adapters.pageitem.AbnormalSwapPageItem;
import com.sf.carrier.adapters.pageitem.BasePageItem;
import com.sf.carrier.adapters.pageitem.NormalSwapPageItem;
import com.sf.framework.TransitApplication;
import com.sf.framework.callback.LocationCallback;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.MilesInfoRequest;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.LocationUtil;
import com.sf.framework.view.SlidingTabLayout;
import com.sf.itsp.domain.MilesInfoResult;
import com.sf.itsp.views.CustomScrollViewPager;
import com.sf.trtms.enterprise.R;
import com.sf.trtmstask.task.domain.SwapAbnormalReqParam;
import com.sf.trtmstask.task.domain.SwapNormalReqParam;

public class SwapVehicleActivity extends ProgressActivity {
	private static final String TAG = SwapVehicleActivity.class.getSimpleName();

	private final SwapVehicleActivity self = this;
	private CustomScrollViewPager viewPager;
	private SlidingTabLayout tabLayout;
	private TextView tipText;
	private TextView confirmButton;
	private SparseArray<BasePageItem> pageItems;
	private String deptCode;
	private long taskId;
	private String vehicleNumber;
	private long childTaskId;
	private int weather;
	/**
	 * Set by loadStartMiles and sent only with a normal swap. It stays 0 until the mileage
	 * response arrives, and it is reset to 0 when the request fails.
	 */
	private int startMiles;
	@Override
	protected int getTitleRes() {
		return R.string.swap_vehicle;
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_swap_vehicle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the callbacks in loadStartMiles dismiss this dialog.
		showWaitDialog();
		readIntent();
		initViews();
	}

	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			deptCode = intent.getStringExtra("deptCode");
			// A missing extra leaves the ids and weather at 0 and the string fields null.
			taskId = intent.getLongExtra("taskId", 0);
			vehicleNumber = intent.getStringExtra("vehicleNumber");
			childTaskId = intent.getLongExtra("childTaskId", 0);
			weather = intent.getIntExtra("weather", 0);
			loadStartMiles();
		}
	}

	private void loadStartMiles() {
		MilesInfoRequest milesInfoRequest = new MilesInfoRequest(TransitApplication.getInstance(), taskId, deptCode, vehicleNumber);
		milesInfoRequest.setSuccessListener(new SuccessCallback() {
			@Override
			public void onSuccess(com.network.http.ApiResponse response) {
				dismissWaitDialog();
				// The body is parsed as MilesInfoResult, and its start-of-shift mileage becomes
				// the startMiles used by a normal swap.
				MilesInfoResult milesInfoResult = JsonUtils.fromJson(response.body, TypeToken.get(MilesInfoResult.class));
				startMiles = milesInfoResult.getStartShiftsMiles();
			}
		}).setNetworkErrorListener(new NetworkErrorCallback() {
			@Override
			public void onNetworkError(String code, String message) {
				dismissWaitDialog();
				// On failure the swap can still be confirmed, with a start mileage of 0.
				startMiles = 0;
			}
		}).setErrorListener(new FailureCallback() {
			@Override
			public void onFailure(String code, String message) {
				dismissWaitDialog();
				startMiles = 0;
			}
		}).execute();

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result is forwarded only when it is RESULT_OK with data, and only to the page now
		// showing. A page must therefore still be current when an activity it started returns.
		if (pageItems != null && pageItems.size() > 0 && resultCode == Activity.RESULT_OK && data != null) {
			pageItems.get(viewPager.getCurrentItem()).handleResult(requestCode, data);
		}
	}

	private void initViews() {
		findViews();
		setupTabLayout();
		setupAdapter();
		bindTabsToPager();
		setupSubmitButton();
	}

	private void bindTabsToPager() {
		tabLayout.setViewPager(viewPager);
	}

	private void setupTabLayout() {
		tabLayout.setTitleTextColor(getResources().getColor(R.color.white), getResources().getColor(R.color.light_grey));
		tabLayout.setCustomTabView(R.layout.swap_vehicle_title_btn, R.id.tv_sliding_swap_title);
		// Converts 8 sp to pixels for this display and truncates to int; for example, a
		// scaledDensity of 2.0 gives 16.
		int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
		tabLayout.setTabTitleTextSize(textSize);
		tabLayout.setTabStripWidth(0);
		tabLayout.setDistributeEvenly(true);
		tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Re-checks the button background for the newly selected page. It then switches
				// the tip and button text: page 0 gets the normal-swap strings and any other page
				// the abnormal ones.
				updateConfirmButton(pageItems.get(position).isReady(), position);
				tipText.setText(position == 0 ? getString(R.string.swap_vehicle_tip_normal) : getString(R.string.swap_vehicle_tip_abnormal));
				confirmButton.setText(position == 0 ? getString(R.string.swap_vehicle_restart) : getString(R.string.positive_text));
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	private void setupAdapter() {
		// Keys must equal pager positions, because onPageSelected, onActivityResult and the
		// confirm click all look pages up by getCurrentItem.
		pageItems = new SparseArray<>();
		int i = 0;
		pageItems.put(i, new NormalSwapPageItem(self, i));
		// The pre-increment runs before the constructor argument is read, so both the key and the
		// id given to the abnormal page are 1.
		pageItems.put(++i, new AbnormalSwapPageItem(self, i));
		viewPager.setAdapter(new SwapVehicleAdapter(self, pageItems));
	}

	private void setupSubmitButton() {
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pageItems != null && pageItems.size() > 0) {
					int currentPage = viewPager.getCurrentItem();
					BasePageItem pageItem = pageItems.get(currentPage);
					// Each cast relies on the page type that setupAdapter stored at that key. The
					// normal request carries start miles and weather; the abnormal one carries
					// neither and sends the vehicle number as the current vehicle.
					switch (currentPage) {
						case 0:
							NormalSwapPageItem normalSwapPageItem = (NormalSwapPageItem) pageItem;
							SwapNormalReqParam param = new SwapNormalReqParam();
							param.setChildTaskId(childTaskId);
							param.setDeptCode(deptCode);
							param.setTaskId(taskId);
							param.setVehicleNumber(vehicleNumber);
							param.setStartMiles(startMiles);
							param.setWeather(weather);
							normalSwapPageItem.confirmSwap(param);
							break;
						case 1:
							AbnormalSwapPageItem abnormalSwapPageItem = (AbnormalSwapPageItem) pageItem;
							SwapAbnormalReqParam swapAbnormalReqParam = new SwapAbnormalReqParam();
							swapAbnormalReqParam.setTaskId(taskId);
							swapAbnormalReqParam.setDeptCode(deptCode);
							swapAbnormalReqParam.setCurrentVehicle(vehicleNumber);
							swapAbnormalReqParam.setChildTaskId(childTaskId);
							abnormalSwapPageItem.confirmSwap(swapAbnormalReqParam);
							break;
						default:
							break;
					}
				}
			}
		});
	}

	private void findViews() {
		tabLayout = (SlidingTabLayout) findViewById(R.id.st_change_vehicle_title);
		viewPager = (CustomScrollViewPager) findViewById(R.id.vp_change_vehicle_content);
		confirmButton = (TextView) findViewById(R.id.tv_change_vehicle_btn);
		tipText = (TextView) findViewById(R.id.tv_change_vehicle_tip);
	}

	/**
	 * Page items call this with their own page id. A call from a page that is not showing is
	 * ignored, so a hidden page cannot change the button. Readiness changes only the background
	 * drawable; the click listener does not check it.
	 */
	public void updateConfirmButton(boolean enable, int pageId) {
		if (confirmButton == null || pageId != viewPager.getCurrentItem()) {
			return;
		}
		confirmButton.setBackgroundResource(enable ? R.drawable.activity_btn_valid_bg : R.drawable.activity_btn_invalid_bg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the location callback held by LocationUtil when this screen is destroyed.
		LocationUtil.setLocationCallback((LocationCallback) null);
	}

}
