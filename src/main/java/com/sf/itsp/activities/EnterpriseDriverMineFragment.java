package com.sf.itsp.activities;

import com.sf.framework.activities.MineFragment;

/**
 * 企业司机主页面“我的”fragment
 */
public class EnterpriseDriverMineFragment extends MineFragment {
	
}
