/*
 * Main enterprise-carrier screen with market, task, message and mine tabs. On creation it checks
 * admittance, and when the server returns no supplier detail it prompts the user to apply. An
 * intent with the notification flag switches to the message tab and its second sub-tab. This is
 * tried when the tabs are built, again once the message fragment reports its view is ready, and
 * for each new intent. The unread badge combines the unread state of the message fragment's first
 * two positions.
 */
package com.sf.carrier.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.carrier.request.AdmittanceCheckRequest2;
import com.sf.framework.MainActivity;
import com.sf.framework.TransitApplication;
import com.sf.framework.activities.CarrierAdmittanceSelectActivity;
import com.sf.framework.activities.EnterpriseCarrierMineFragment;
import com.sf.framework.dialog.AdmittanceApplyDialog;
import com.sf.framework.fragment.TaskFragment;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.domain.AppSupplierDetail;
import com.sf.itsp.viewpagerindicator.IconTabPageIndicator;
import com.sf.trtms.enterprise.R;

import java.util.Arrays;
import java.util.List;

public class EnterpriseCarrierMainActivity extends MainActivity {

	private MessageFragment messageFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkAdmittance();
	}

	@Override
	protected List<TabInfo> getTabs() {
		// The message fragment is created before handleIntent runs, because handleIntent does
		// nothing while messageFragment is null.
		messageFragment = new MessageFragment();
		handleIntent(getIntent());
		bindMessageFragment(messageFragment);
		List<TabInfo> indicators = Arrays.asList(
			new TabInfo(R.string.market, R.drawable.market_icon_selector, new RequirementMarketFragment()),
			new MainActivity.TabInfo(R.string.task, R.drawable.task_icon_selector, new TaskFragment()),
			new TabInfo(R.string.message, R.drawable.message_icon_selector, messageFragment),
			new TabInfo(R.string.mine, R.drawable.mine_icon_selector, new EnterpriseCarrierMineFragment())
		);
		return indicators;
	}

	private void bindMessageFragment(MessageFragment fragment) {
		fragment.setUnreadListener(new MessageFragment.UnreadChangeListener() {

			// Unread flags for positions 0 and 1; other positions are ignored. The badge shows if
			// either flag is set, e.g. first true and second false keeps it visible.
			boolean firstUnread;
			boolean secondUnread;

			@Override
			public void onUnreadChanged(int position, boolean isUnread) {
				if (position == 0) {
					firstUnread = isUnread;
				} else if (position == 1) {
					secondUnread = isUnread;
				}
				View view = getTabIndicator().getUnReadSymbol();
				if (view != null) {
					view.setVisibility((!firstUnread && !secondUnread) ? View.INVISIBLE : View.VISIBLE);
				}
			}
		});
		// 当消息界面加载完成,通知给主界面
		fragment.setViewReadyListener(new MessageFragment.ViewReadyListener() {
			@Override
			public void onViewReady() {
				// Repeats the intent handling once the message view exists, so selectTab(1) can
				// reach a ready fragment.
				handleIntent(getIntent());
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	/**
	 * 处理发过来的intent
	 */
	private void handleIntent(Intent intent) {
		if (intent != null) {
			// 跳到任务消息的功能
			boolean skipToTaskMessage = intent.getBooleanExtra("click_notification_skip_to_message_tab", false);
			if (skipToTaskMessage) {
				IconTabPageIndicator pagerIndicator = getTabIndicator();
				if (messageFragment != null && pagerIndicator != null) {
					// -1 means the indicator has no message tab, and nothing is switched.
					if (pagerIndicator.getMessageTabPosition() != -1) {
						pagerIndicator.setCurrentItem(pagerIndicator.getMessageTabPosition());
						// Index 1 selects the second sub-tab inside the message fragment.
						messageFragment.selectTab(1);
					}
				}
			}
		}
	}

	private void checkAdmittance() {
		new AdmittanceCheckRequest2(this)
			.setSuccessListener(new SuccessCallback() {
				@Override
				public void onSuccess(ApiResponse response) {
					AppSupplierDetail supplierDetail = JsonUtils.fromJson(response.body,
						com.google.gson.reflect.TypeToken.get(AppSupplierDetail.class));
					// Only a body that parses to null triggers the apply prompt; any supplier
					// detail leaves the screen as it is.
					if (supplierDetail == null) {
						final AdmittanceApplyDialog dialog = new AdmittanceApplyDialog();
						dialog.setConfirmListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The admittance selection screen is started with the application
								// context, then the prompt is dismissed.
								startActivity(new Intent(TransitApplication.getInstance()
									.getApplicationContext(), CarrierAdmittanceSelectActivity.class));
								dialog.dismiss();
							}
						}).show(getFragmentManager(), "");
					}
				}
			})
			.setErrorListener(new FailureCallback() {
				@Override
				public void onFailure(String errorCode, String msg) {
					ToastUtil.showLongToast(msg);
				}
			})
			.execute();
	}
}
