/*
 * Supplies the three bottom tabs of the carrier main screen to MainActivity: task, approving and
 * mine, each given as a label string, an icon selector and a new fragment.
 */
package com.sf.carrier.activities;

import com.sf.framework.MainActivity;
import com.sf.framework.activities.EnterpriseCarrierMineFragment;
import com.sf.framework.fragment.SFCarrierApprovingFragment;
import com.sf.framework.fragment.SFCarrierTaskFragment;
import com.sf.trtms.enterprise.R;

import java.util.Arrays;
import java.util.List;

/**
 * Main activity for enterprise carrier.
 */
public class SfCarrierMainActivity extends MainActivity {

  @Override
  protected List<TabInfo> getTabs() {
    // List order is tab order, and each call builds new fragment instances.
    return Arrays.asList(
        new TabInfo(R.string.task, R.drawable.task_icon_selector, new SFCarrierTaskFragment()),
        new TabInfo(R.string.approving, R.drawable.task_icon_selector,
            new SFCarrierApprovingFragment()),
        new TabInfo(R.string.mine, R.drawable.mine_icon_selector,
            new EnterpriseCarrierMineFragment()));
  }
}
