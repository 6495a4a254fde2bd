/*
 * Review variant of the routing screen. It always shows abnormalView after a local load. It opens
 * the local or server exception screens only when the current report has a dept code. User type
 * isSf also controls the right button and the more-operation button. Task logs are saved to the
 * local database and read back before the parent builds its manager.
 */
package com.sf.base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mtjstatsdk.StatSDKService;
import com.google.common.collect.Lists;
import com.sf.app.library.logger.Logger2;
import com.sf.contacts.domain.ChildTask;
import com.sf.contacts.domain.DriverTaskWithStateArray;
import com.sf.framework.TransitApplication;
import com.sf.framework.activities.abnormal.ExceptionLocalActivity;
import com.sf.framework.activities.abnormal.ServerExceptionListActivity;
import com.sf.framework.util.AppUtil;
import com.sf.framework.util.StatsHelper;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.itsp.domain.AbnormityReportResult;
import com.sf.itsp.domain.DriverTaskLogResult;
import com.sf.trtms.enterprise.R;

import java.util.List;

public class RoutingReviewActivity extends BaseRoutingActivity {

	@Override
	protected void loadLocalAbnormal() {
		super.loadLocalAbnormal();
		// Visible even when no stored report was found, because the parent then leaves the view's
		// model unchanged.
		abnormalView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onAbnormalViewClick() {
		AbnormityReportResult abnormityReportResult = abnormalView.getAbnormalResult();
		if (isAbnormityInvalid(abnormityReportResult)) {
			return;
		}
		Intent iStart = new Intent(getApplicationContext(), ExceptionLocalActivity.class);
		iStart.putExtra("abnormal_info", abnormityReportResult);
		iStart.putExtra("driverTaskId", abnormalView.getDriverTaskId());
		iStart.putExtra("dept_Code", abnormityReportResult.getDeptCode());
		startActivity(iStart);
	}

	/**
	 * A null report or empty dept code is invalid; this shows a toast and logs an error, and each
	 * caller returns without opening a screen.
	 */
	private boolean isAbnormityInvalid(AbnormityReportResult abnormityReportResult) {
		boolean invalid = false;
		if (abnormityReportResult == null || TextUtils.isEmpty(abnormityReportResult.getDeptCode())) {
			ToastUtil.showLongToastRes(R.string.request_exception_list_fail);
			Logger2.error("RoutingReviewActivity", "request exception list fail");
			invalid = true;
		}
		return invalid;
	}

	@Override
	protected void onExceptionListClick() {
		// The statistics event is sent before validation, so it is counted even when the list does
		// not open.
		StatsHelper.initStatistics(getApplicationContext());
		StatSDKService.onEvent(getApplicationContext(), "eventButton", "driverAbnormityList", AppUtil.getMobileStatisticsAppKey(getApplicationContext()));
		AbnormityReportResult item = abnormalView.getAbnormalResult();
		if (isAbnormityInvalid(item)) {
			return;
		}
		Intent intent = new Intent(getApplicationContext(), ServerExceptionListActivity.class);
		// Uses the task's own id, while onAbnormalViewClick uses the id held by abnormalView.
		intent.putExtra("driverTaskId", getDriverTaskId());
		intent.putExtra("dept_Code", item.getDeptCode());
		startActivity(intent);
	}

	/**
	 * Can only narrow the parent's result: a visible button stays visible if the task has an
	 * abnormal, hasModel() is true, or the user is isSf.
	 */
	@Override
	protected void updateRightButtonVisibility() {
		super.updateRightButtonVisibility();
		if (navigationBar2.getRightButtonImageVisible() == View.VISIBLE) {
			boolean show = task.hasAbnormal() || abnormalView.hasModel() || TransitApplication.getInstance().getUserType().isSf;
			navigationBar2.setRightButtonImageVisible(show ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected int getMenuLayoutRes() {
		return R.layout.review_menu_layout;
	}

	@Override
	protected void updateExceptionButton(View popupView) {
		super.updateExceptionButton(popupView);
		// Runs after the parent sets the exception button; the more-operation entry shows only for
		// isSf users.
		moreOperationButton.setVisibility(TransitApplication.getInstance().getUserType().isSf ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void refreshOperation(List<ChildTask> childTasks, List<DriverTaskLogResult> tasks) {
		// Saves the logs first and then queries them back, so the manager receives the database's
		// copy in a new list.
		DatabaseHelper.getInstance().saveDriverTaskLogs(getDriverTaskId(), getDeptCode(), tasks);
		tasks = Lists.newArrayList(DatabaseHelper.getInstance().queryDriverTaskLogs(getDriverTaskId(), getDeptCode()));
		super.refreshOperation(childTasks, tasks);
	}

	@Override
	protected void onTaskStateLoaded(DriverTaskWithStateArray taskState) {
		// Copies the server's main driver name into task and the info view; loadTask runs this
		// before the approval status is applied.
		task.setMainDriverName(taskState.getMainDriverName());
		commonInfoView.setMainDriverName(task.getMainDriverName());
	}
}
