/*
 * Shows a customized task's summary. onCreate reads the CustomizeTaskResult from the
 * "customize_task" extra, then sets the vehicle code as the title and fills the mileage,
 * running-time, copilot and driver views.
 */
package com.sf.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.carrier.activities.NavigationActivity;
import com.sf.itsp.domain.CustomizeTaskResult;
import com.sf.trtms.enterprise.R;

public abstract class CustomRoutingActivity extends NavigationActivity {


	private CustomizeTaskResult customizeTask;
	private ListView routeListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		customizeTask = (CustomizeTaskResult) getIntent().getSerializableExtra("customize_task");
		initViews();
	}


	private void initViews() {
		setTitleText(customizeTask.getVehicleCode());
		bindTaskInfo();
		cleanUpOnDestroy();
	}


	private void cleanUpOnDestroy() {
	}

	private void bindTaskInfo() {
		((TextView)findViewById(R.id.miles_value_text)).setText(customizeTask.getMiles() <= 0 ?
				getString(R.string.not_set) :
				String.format(getString(R.string.total_miles_with_string_format), "" + customizeTask.getMiles()));
		((TextView)findViewById(R.id.single_time_text)).setText(formatRunningTime());
		((TextView)findViewById(R.id.pre_setting_copilot)).setText(customizeTask.getCopilot());
		((TextView)findViewById(R.id.current_driver_code)).setText(customizeTask.getUserName());
		// INVISIBLE rather than GONE keeps the copilot row's space in the layout.
		findViewById(R.id.copilot_layout).setVisibility(customizeTask.hasCopilot() ? View.VISIBLE : View.INVISIBLE);
		routeListView = (ListView)findViewById(R.id.route_content_list_view);

	}

	/**
	 * Only when both parts are zero does the time count as unset: hours 0 and minutes 0 give the
	 * not-set text, while hours 2 and minutes 0 give the formatted value.
	 */
	private String formatRunningTime() {
		int	h = customizeTask.getHours(),
				m = customizeTask.getMinutes();

		if(h==0 && m==0)
			return getString(R.string.not_set);

		return String.format(getString(R.string.total_time_with_string_format), h, m);
	}
}
