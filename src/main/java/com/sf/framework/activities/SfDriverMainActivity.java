/*
 * Supplies the driver main screen's three tabs, task, manage and mine, each pairing a label and an
 * icon selector with a fragment for MainActivity.
 */
package com.sf.framework.activities;

import com.sf.framework.MainActivity;
import com.sf.framework.fragment.DriverTaskFragmentNew;
import com.sf.framework.fragment.task.ManagerFragment;
import com.sf.trtms.enterprise.R;

import java.util.Arrays;
import java.util.List;

/**
 * 司机主界面
 */
public class SfDriverMainActivity extends MainActivity {

    @Override
    protected List<TabInfo> getTabs() {
        // List order sets tab order, and each call creates new fragment instances.
        return Arrays.asList(new TabInfo(R.string.task, R.drawable.market_icon_selector, new DriverTaskFragmentNew()),
                new TabInfo(R.string.manage, R.drawable.manage_icon_selector, new ManagerFragment()),
                new TabInfo(R.string.mine, R.drawable.mine_icon_selector, new DriverMineFragment()));
    }

}
