/*
 * MineFragment variant for personal carriers that turns on both the finance entry and the
 * my-information entry.
 */
package com.sf.framework.activities;

/**
 * 我的fragment 个人承运商专用
 */

public class PersonalMineFragment extends MineFragment {

    @Override
    public boolean isFinanceEnabled() {
        return true;
    }

    @Override
    protected boolean isMyInformationEnabled() {
        return true;
    }
}
