/*
 * Declares one callback that opens an activity given its class.
 */
package com.sf.framework.view;

import android.app.Activity;

public interface ActivityLauncher {
    void openActivity(Class<? extends Activity> activity);
}
