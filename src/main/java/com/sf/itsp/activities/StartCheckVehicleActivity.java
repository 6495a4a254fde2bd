/*
 * Sets up the vehicle check screen by weekday: on Saturday it uses the weekly title, suffix "0102"
 * and WEEKLY type; on other days it uses the three-check title, "0101" and DAILY. Each getter
 * calls CheckUtils.isSaturday on its own.
 */
package com.sf.itsp.activities;

import com.sf.contacts.domain.ThreeCheckType;
import com.sf.itsp.util.CheckUtils;
import com.sf.trtms.enterprise.R;

public class StartCheckVehicleActivity extends CheckVehicleActivity {

	@Override
	protected String getCheckTitle() {
		return  CheckUtils.isSaturday() ? getString(R.string.check_type_week) : getString(R.string.do_three_check);
	}

	@Override
	protected String getCheckDataSuffix() {
		return CheckUtils.isSaturday() ? "0102" : "0101";
	}

	@Override
	protected String getCheckType() {
		return CheckUtils.isSaturday()?ThreeCheckType.WEEKLY.type:ThreeCheckType.DAILY.type;
	}

}
