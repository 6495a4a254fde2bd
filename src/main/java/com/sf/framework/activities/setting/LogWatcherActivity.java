/*
 * Shows a two-page pager with a sliding tab strip above it: one page for the log-file fragment and
 * one for the crash fragment. onCreate gives the fragments an "id" argument of 0 and 1, adds them
 * in that order to an adapter whose page titles are a fixed list, sets the adapter on the pager,
 * then styles the tab strip and binds it to the pager.
 */
package com.sf.framework.activities.setting;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.google.common.collect.Lists;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.framework.view.SlidingTabLayout;
import com.sf.trtms.enterprise.R;

import java.util.List;

public class LogWatcherActivity extends NavigationActivity {
    private SlidingTabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        LogPagerAdapter logPagerAdapter = new LogPagerAdapter(getSupportFragmentManager(), getApplicationContext());
        LogFileWatchFragment logFragment = null;
        CrashWatchFragment crashFragment = null;
        logFragment = new LogFileWatchFragment();
        Bundle args= new Bundle();
        args.putInt("id", 0);
        logFragment.setArguments(args);
        crashFragment = new CrashWatchFragment();
        args= new Bundle();
        args.putInt("id", 1);
        crashFragment.setArguments(args);
        // The order of addition must match the order of titles, because position i picks both
        // fragments.get(i) and titles.get(i).
        logPagerAdapter.addFragment(logFragment);
        logPagerAdapter.addFragment(crashFragment);
        // Both fragments are in the adapter before it is set, so getCount and getItem agree from
        // the first layout onward.
        viewPager.setAdapter(logPagerAdapter);
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setTabTitleTextSize(20);
        tabLayout.setTitleTextColor(Color.parseColor("#568ecf"), Color.parseColor("#666666"));
        tabLayout.setTabStripWidth(190);
        tabLayout.setSelectedIndicatorColors(Color.parseColor("#568ecf"));
        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(viewPager);
    }

    /**
     * Page content comes from the fragments list, while the page count and the tab labels come
     * from the fixed titles list.
     */
    private class LogPagerAdapter extends FragmentPagerAdapter {
        private Context context;
        private List<String> titles = Lists.newArrayList("系统日志", "奔溃日志");
        private List<Fragment> fragments = Lists.newArrayList();

        public LogPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            // The count comes from titles, not fragments. Both lists must have the same size, or
            // getItem(i) throws IndexOutOfBoundsException.
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Appends to the end, so each fragment's page position is its order of addition.
         */
        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.log_watcher;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.log_watcher_activity;
    }
}
