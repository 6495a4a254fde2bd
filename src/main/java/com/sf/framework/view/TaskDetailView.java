/*
 * Fills a grid of detail strings for a driver task or a transit task through MoreDetailAdapter,
 * and styles the toggle bar above it. Each builder restyles the bar as a side effect. The basic
 * two-line list shows the gap with a white bar and the "more detail" text. Every fuller list hides
 * the gap and uses a grey bar with the "pack up" text. For transit tasks, the checkbox switches
 * between the basic and full carrier lists. Building the full carrier list also installs the
 * grid's tap handler that dials the main driver.
 */
package com.sf.framework.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.google.common.collect.Lists;
import com.sf.app.library.json.StringUtils;
import com.sf.carrier.adapters.MoreDetailAdapter;
import com.sf.contacts.domain.TransitTask;
import com.sf.contacts.domain.VehicleType;
import com.sf.framework.domain.CarrierTaskDetailType;
import com.sf.framework.domain.DriverTaskDetailType;
import com.sf.framework.local.DriverTaskLocal;
import com.sf.framework.util.AppUtil;
import com.sf.trtms.enterprise.R;

import java.util.List;

public class TaskDetailView {

	private GridView gridView;

	private MoreDetailAdapter adapter;

	private CheckBox moreDetailCheckBox;

	private Context context;

	private View rootView;

	private View quoteRuleView;

	/**
	 * When checkInspection is true, the divider line and the more-detail checkbox are hidden, so
	 * the user cannot expand the list.
	 */
	public TaskDetailView(Context context, View rootView, boolean checkInspection) {
		this.context = context;
		this.rootView = rootView;
		initViews(checkInspection);
	}

	/**
	 * The adapter gets the application context rather than the given context.
	 */
	private void initViews(final boolean hideMoreDetail) {
		gridView = (GridView) rootView.findViewById(R.id.more_detail_grid);
		adapter = new MoreDetailAdapter(context.getApplicationContext());
		gridView.setAdapter(adapter);
		quoteRuleView = rootView.findViewById(R.id.quote_rule);
		moreDetailCheckBox = (CheckBox) rootView.findViewById(R.id.more_detail);
		if(hideMoreDetail){
			rootView.findViewById(R.id.line).setVisibility(View.GONE);
			moreDetailCheckBox.setVisibility(View.GONE);
		}
	}

	public void bindDriverTask(DriverTaskLocal driverTask) {
		adapter.addItems(buildDriverDetails(driverTask));
	}

	public void bindTransitTask(final TransitTask task) {
		adapter.addItems(buildBasicInfo(task));
		// Shows the short list first. Each later toggle rebuilds the list that matches the new
		// checked state.
		moreDetailCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
				// The builder that runs also restyles the bar. Checked gives the grey pack-up
				// look, and unchecked gives the white more-detail look.
				adapter.addItems(checked ? buildCarrierDetails(task) : buildBasicInfo(task));
			}
		});
	}

	/**
	 * Shows the full carrier list and hides the toggle, so this view cannot collapse back to basic
	 * info.
	 */
	public void bindCarrierTask(TransitTask task) {
		adapter.addItems(buildCarrierDetails(task));
		rootView.findViewById(R.id.line).setVisibility(View.GONE);
		moreDetailCheckBox.setVisibility(View.GONE);
	}

	private List<String> buildBasicInfo(TransitTask task) {
		showMoreDetailBar();
		List<String> results = Lists.newArrayList();

		// The basic view holds exactly two entries: vehicle number, then capacity.
		results.add(CarrierTaskDetailType.VehicleNumber.typeValue(context, task));
		results.add(CarrierTaskDetailType.Capacity.typeValue(context, task));
		return results;
	}

	/**
	 * Builds three lines (vehicle type, stop or non-stop route, weight) with pack-up styling, then
	 * hands them to the adapter directly.
	 */
	public void bindVehicleDetails(TransitTask task) {
		showPackUpBar();
		List<String> results = Lists.newArrayList();

		results.add(
				String.format(context.getString(R.string.vehicle_type_text), VehicleType.getDisplay(task.getVehicleType()) == null ? " " : VehicleType.getDisplay(task.getVehicleType())));
		results.add(String.format(context.getString(R.string.route_type_text), context.getString(task.hasStop() ? R.string.is_stop : R.string.non_stop)));
		// The capacity weight is divided by 1000 as a double before trimming, so 2500 becomes 2.5.
		results.add(String.format(context.getString(R.string.task_weight_text), StringUtils.toTrimmedDecimal(task.getCapacityWeight() / 1000d)));
		adapter.addItems(results);
	}

	private List<String> buildDriverDetails(DriverTaskLocal driverTask) {
		showPackUpBar();
		List<String> valueList = Lists.newArrayList();
		// Produces one entry per DriverTaskDetailType constant, in declaration order, so grid
		// positions follow that order.
		DriverTaskDetailType[] typeValus = DriverTaskDetailType.values();
		for(DriverTaskDetailType type : typeValus){
			valueList.add(type.typeValue(context, driverTask));
		}
		return valueList;
	}

	private List<String> buildCarrierDetails(final TransitTask task) {
		showPackUpBar();
		final List<String> results = Lists.newArrayList();
		CarrierTaskDetailType[] detailTypes = CarrierTaskDetailType.values();
		// Produces one entry per CarrierTaskDetailType constant, in declaration order.
		for(CarrierTaskDetailType detailType : detailTypes){
			results.add(detailType.typeValue(context, task));
		}
		// Tapping the main driver item dials the driver's phone number
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// Only the cell whose position equals MainDriver's ordinal reacts, and only when
				// the task has a non-empty main driver number.
				if(position == DriverTaskDetailType.MainDriver.ordinal()){
					if(task != null && !TextUtils.isEmpty(task.getMainDriverTel())){
						AppUtil.dialPhone(context, task.getMainDriverTel());
					}
				}
			}
		});
		return results;
	}

	private void showPackUpBar(){
		styleBar(View.GONE, "#f3f3f9", context.getString(R.string.pack_up));
	}

	private void showMoreDetailBar(){
		styleBar(View.VISIBLE, "#ffffff", context.getString(R.string.more_detail_text));
	}

	/**
	 * The visibility flag applies only to the gap view. The color goes to both the checkbox and
	 * the requirement details container, so the two always match.
	 */
	private void styleBar(int visible, String barBackground, String barText ){
		rootView.findViewById(R.id.gap).setVisibility(visible);
		moreDetailCheckBox.setBackgroundColor(Color.parseColor(barBackground));
		moreDetailCheckBox.setText(barText);
		rootView.findViewById(R.id.requirement_more_details).setBackgroundColor(Color.parseColor(barBackground));
	}
}
