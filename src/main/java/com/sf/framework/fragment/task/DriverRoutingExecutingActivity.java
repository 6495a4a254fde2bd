/*
 * Declares a navigation screen that returns 0 for both its title and layout resource.
 */
package com.sf.framework.fragment.task;

import com.sf.carrier.activities.NavigationActivity;

public class DriverRoutingExecutingActivity extends NavigationActivity {

    @Override
    protected int getTitleRes() {
        return 0;
    }

    @Override
    protected int getLayoutRes() {
        return 0;
    }

}
