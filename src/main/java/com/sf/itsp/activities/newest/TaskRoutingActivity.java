/*
 * Navigation-based activity for task routing whose title and layout resource hooks both return 0.
 */
package com.sf.itsp.activities.newest;

import com.sf.carrier.activities.NavigationActivity;

/**
 * 任务路由
 */
public class TaskRoutingActivity extends NavigationActivity {
    @Override
    protected int getTitleRes() {
        return 0;
    }

    @Override
    protected int getLayoutRes() {
        return 0;
    }
}
