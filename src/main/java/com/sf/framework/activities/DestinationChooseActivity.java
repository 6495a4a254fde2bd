package com.sf.framework.activities;

/**
 * Differs from AddressChooseActivity only in the value returned from getResultCode.
 */
public class DestinationChooseActivity extends AddressChooseActivity {
	@Override
	public int getResultCode() {
		return 321;
	}
}
