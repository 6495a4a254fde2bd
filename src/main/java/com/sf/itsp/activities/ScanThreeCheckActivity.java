/*
 * Sets up the shared scan screen for three-check bar codes: the title and tip text come from
 * string resources, and manual input is hidden.
 */
package com.sf.itsp.activities;

import com.sf.framework.activities.ScanActivity;
import com.sf.trtms.enterprise.R;

public class ScanThreeCheckActivity extends ScanActivity {

	@Override
	protected String getTitleText() {
		return this.getResources().getString(R.string.three_check_bar_code);
	}

	@Override
	protected String getTipText() {
		return this.getResources().getString(R.string.scan_three_check);
	}

	@Override
	protected boolean isManualInputVisible() {
		return false;
	}

}
