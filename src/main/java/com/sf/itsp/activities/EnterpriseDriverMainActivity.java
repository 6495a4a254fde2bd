/*
 * Main screen for enterprise drivers with two tabs in order, the task list fragment and the
 * enterprise "mine" fragment, each with its own label and selector icon.
 */
package com.sf.itsp.activities;

import com.sf.framework.MainActivity;
import com.sf.framework.fragment.DriverTaskFragmentNew;
import com.sf.trtms.enterprise.R;

import java.util.Arrays;
import java.util.List;

/**
 * 企业司机主页面
 *
 */
public class EnterpriseDriverMainActivity extends MainActivity {

	@Override
	protected List<TabInfo> getTabs() {
		return Arrays.asList(
				new TabInfo(R.string.task, R.drawable.task_icon_selector, new DriverTaskFragmentNew()),
				new TabInfo(R.string.mine,	R.drawable.mine_icon_selector, new EnterpriseDriverMineFragment()));
	}
}
