/*
 * MineFragment variant that turns on the market settings option by returning true.
 */
package com.sf.framework.activities;

public class EnterpriseCarrierMineFragment extends MineFragment {
	@Override
	protected boolean isMarketSettingsEnabled() {
		return true;
	}
}
