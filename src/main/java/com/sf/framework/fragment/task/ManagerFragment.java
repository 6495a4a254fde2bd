/*
 * Hosts two management pages in a ViewPager with sliding tabs: task management with an "id"
 * argument of 0 and vehicle management with 1. onCreateView drops any saved child-fragment state,
 * inflates the layout, builds both pages and links the tab strip to the pager. Tab titles come
 * from the TabType enum, whose order must match the order in which fragments are added to the
 * adapter. The page-change listener and the setting callback do nothing.
 */
package com.sf.framework.fragment.task;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.Lists;
import com.sf.carrier.views.fragments.SettingListener;
import com.sf.framework.activities.ManageFragment;
import com.sf.framework.util.ScreenUtils;
import com.sf.framework.view.SlidingTabLayout;
import com.sf.itsp.activities.VehicleManageFragment;
import com.sf.trtms.enterprise.R;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 司机任务管理界面
 */

public class ManagerFragment extends Fragment implements SettingListener {
    private ViewPager viewPager;

    private TabPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // discard the saved child fragment state
        if (savedInstanceState != null) {
            // Removing this key stops the support library from restoring old child fragments, so
            // the pages built in bindViews are the ones shown.
            savedInstanceState.remove("android:support:fragments");
        }

        View view = inflater.inflate(R.layout.manager_fragment, container, false);
        bindViews(view);
        Log.i(ManagerFragment.class.getName(), "初始化管理界面");
        registerPageListener();
        return view;
    }

    private void registerPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void bindViews( final View viewRoot) {
        viewPager = (ViewPager) viewRoot.findViewById(R.id.viewpager);
        // The child fragment manager ties the lifecycle of the pages to this fragment.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        ManageFragment taskManageFragment = new ManageFragment();
        Bundle taskArgs = new Bundle();
        taskArgs.putInt("id", 0);
        taskManageFragment.setArguments(taskArgs);


        VehicleManageFragment vehicleManageFragment=new VehicleManageFragment();
        Bundle vehicleArgs = new Bundle();
        vehicleArgs.putInt("id", 1);
        vehicleManageFragment.setArguments(vehicleArgs);


        // The add order sets page positions: 0 is task management and 1 is vehicle management,
        // matching the TabType order.
        pagerAdapter.addFragment(taskManageFragment);
        pagerAdapter.addFragment(vehicleManageFragment);


        viewPager.setAdapter(pagerAdapter);
        SlidingTabLayout layTabs = (SlidingTabLayout) viewRoot.findViewById(R.id.sliding_tabs);
        layTabs.setTabTitleTextSize(20);
        layTabs.setTitleTextColor(Color.parseColor("#568ecf"), Color.parseColor("#35363f"));


        // Each tab strip is half the screen width minus 20; for example, a width of 1080 gives
        // 520.
        layTabs.setTabStripWidth(ScreenUtils.getScreenWidth(getContext()) / 2 - 20);


        layTabs.setSelectedIndicatorColors(Color.parseColor("#568ecf"));

        layTabs.setDistributeEvenly(true);

        // Called after setAdapter, so the pager already holds both pages when it is linked.
        layTabs.setViewPager(viewPager);


    }

    @Override
    public void onSettingSelected(int action) {

    }

    /**
     * Each tab uses the same string for both ids; getPageTitle reads only tabTitleId.
     */
    private enum TabType implements Serializable {
        TaskManager(R.string.task_manage, R.string.task_manage),
        VehicleManager(R.string.vehicle_manage, R.string.vehicle_manage);

        public final int tabTitleId;
        public final int titleWithFormatId;

        private TabType(int tabTitleResId, int titleWithFormatId) {
            this.tabTitleId = tabTitleResId;
            this.titleWithFormatId = titleWithFormatId;
        }
    }
    /**
     * The page count comes from TabType, not from the list. With fewer fragments than TabType
     * values, getItem() goes out of range, and extra fragments are never shown.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = Lists.newArrayList();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);

        }


        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {

            return TabType.values().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position indexes TabType.values(), so 0 gives the task management title and 1
            // the vehicle management title.
            return getString(TabType.values()[position].tabTitleId);
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

    }

}
