/*
 * Activity that inflates the main layout by its fixed id from ResourceIds when created and adds
 * nothing on destroy.
 */
package com.sf.app.library;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutIds.activity_main);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
