package com.sf.framework.activities;

/**
 * Differs from AddressChooseActivity only in the value returned from startBackgroundTask.
 */
public class DestinationChooseActivity extends AddressChooseActivity {
	@Override
	public int startBackgroundTask() {
		return 321;
	}
}
