/*
 * Lists the abnormal reports of one driver task and opens a detail screen for the tapped report.
 * onCreate reads the task id and dept code from the intent and prepares the list. It then asks the
 * subclass to load reports through loadAbnormalReports, and the listener fills the adapter. The
 * subclass also names the detail activity. That activity receives the tapped report, its driver
 * task id, and the dept code under the same "dept_Code" key read here.
 */
package com.sf.framework.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.contacts.domain.AbnormityReport;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.RawResourceLoader;
import com.sf.framework.view.BaseCustomizeView;
import com.sf.itsp.domain.AbnormityReportResult;
import com.sf.trtms.enterprise.R;

import java.util.List;

public abstract class TaskExceptionListActivity extends NavigationActivity {

	private ReportAdapter adapter;
	protected String deptCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing id becomes 0 and is passed on to the loader as the string "0".
		long driverTaskId = intent.getLongExtra("driverTaskId", 0);
		// May be null when the extra is missing. Subclasses can read it, and openDetail forwards
		// it.
		deptCode = getIntent().getStringExtra("dept_Code");
		initList();
		loadAbnormalReports(String.valueOf(driverTaskId), deptCode, new OnDataLoadedListener() {
			@Override
			public void onLoaded(List<AbnormityReportResult> dataList) {
				showReports(dataList);
			}
		});
	}
	protected abstract void loadAbnormalReports(String driverTaskId, String deptCode, OnDataLoadedListener onDataLoadedListener);

	private void initList() {
		ListView abnormalListView = (ListView) findViewById(R.id.abnormal_list_view);
		adapter = new ReportAdapter(getApplication());
		abnormalListView.setAdapter(adapter);
		abnormalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
				// Rows are read here as AbnormityReportResult but cast to AbnormityReport in
				// bindItem, so every loaded item must be castable to both types.
				AbnormityReportResult item = (AbnormityReportResult) adapter.getItem(index);
				openDetail(item);
			}
		});
	}

	private void openDetail(AbnormityReportResult item) {
		Intent intent = new Intent(getApplicationContext(), getDetailActivityClass());
		// Passing the report as an extra requires AbnormityReportResult to be Serializable or
		// Parcelable.
		intent.putExtra("abnormal_info", item);
		intent.putExtra("driverTaskId", item.getDriverTaskId());
		intent.putExtra("dept_Code", deptCode);
		startActivity(intent);
	}
	protected abstract Class getDetailActivityClass();

	protected void showReports(List<AbnormityReportResult> dataList) {
		// Replaces the whole adapter contents with the loaded list. It is also callable by
		// subclasses.
		adapter.setItems(dataList);
	}

	@Override
	public int getTitleRes() {
		return R.string.abnormal_list;
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.abnormal_list_layout;
	}
	
	/**
	 * A subclass loader calls onLoaded once data is ready, and the list is handed directly to
	 * showReports.
	 */
	public interface OnDataLoadedListener {
		void onLoaded(List<AbnormityReportResult> dataList);
	}

	/**
	 * Rows are ItemView instances: createView and bindView delegate to the typed createItemView
	 * and bindItem.
	 */
	private class ReportAdapter extends ItemListAdapter {

		protected ItemView createItemView(ViewGroup parent) {
			return new ItemView(context);
		}

		protected void bindItem(ItemView view, int index) {
			AbnormityReport item = (AbnormityReport) getItem(index);
			view.bindReport(item);
		}
		

		@Override
		protected View createView(ViewGroup viewGroup) {
			return createItemView(viewGroup);
		}

		@Override
		protected void bindView(View paramX, int position) {
			ItemView itemView = (ItemView) paramX;
			bindItem(itemView, position);
		}

		public ReportAdapter(Context context) {
			super(context);
		}

	}

	/**
	 * One list row. Its TextViews are assigned in onViewInflated and must exist before bindReport
	 * runs.
	 */
	private class ItemView extends BaseCustomizeView {

		private TextView typeView;
		private TextView descriptionView;
		private TextView occurTimeView;

		public ItemView(Context context) {
			super(context);
		}

		@Override
		public int getLayoutId() {
			return R.layout.abnormal_item_view;
		}

		@Override
		public void onViewInflated(View viewRoot) {
			occurTimeView = (TextView) viewRoot.findViewById(R.id.abnormal_occur_time);
			descriptionView = (TextView) viewRoot.findViewById(R.id.abnormal_description);
			typeView = (TextView) viewRoot.findViewById(R.id.abnormal_type);
		}

		private void bindReport(AbnormityReport abnormal) {
			occurTimeView.setText(DateTimeUtil.formatDateTime(abnormal.getOperateTime()));
			descriptionView.setText(abnormal.getDescription());
			// The type lookup uses the same abnormal_type array and unknown_exception fallback as
			// the detail screen.
			typeView.setText(RawResourceLoader.getStringArrayItem(getContext(), R.array.abnormal_type, abnormal.getType(),
					context.getString(R.string.unknown_exception)));
		}
	}
}
