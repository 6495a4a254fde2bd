/*
 * Sets up the shared vehicle-check screen for the end-of-trip check: its title, the "02" data
 * suffix and the ON_OR_END check type.
 */
package com.sf.itsp.activities;

import com.sf.contacts.domain.ThreeCheckType;
import com.sf.trtms.enterprise.R;

/**
 *	下车验车
 *
 */
public class EndCheckVehicleActivity extends CheckVehicleActivity {
	@Override
	protected String getCheckTitle() {		
		return getString(R.string.car_end_check);
	}

	@Override
	protected String getCheckDataSuffix() {
		return "02";
	}

	@Override
	protected String getCheckType() {
		return ThreeCheckType.ON_OR_END.type;
	}
}
