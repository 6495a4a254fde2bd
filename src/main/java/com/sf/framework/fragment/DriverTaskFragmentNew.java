/*
 * Shows a two-page ViewPager of pending and completed task fragments under a SlidingTabLayout
 * whose titles come from TabType. The fragments are created on each view creation and held in
 * TaskPagerAdapter's list. Selecting a page asks that page's fragment to reload its data through
 * refreshData.
 */
package com.sf.framework.fragment;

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
import com.sf.framework.fragment.task.BaseDriverTaskFragment;
import com.sf.framework.fragment.task.CompletedTaskFragment;
import com.sf.framework.fragment.task.PendingTaskFragment;
import com.sf.framework.util.ScreenUtils;
import com.sf.framework.view.SlidingTabLayout;
import com.sf.trtms.enterprise.R;

import java.io.Serializable;
import java.util.List;

public class DriverTaskFragmentNew extends Fragment implements SettingListener {
	private TaskPagerAdapter pagerAdapter;
	private ViewPager viewPager;

	public DriverTaskFragmentNew() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.driver_task_new_fragment,
				container, false);
		initViews(view);
		Log.i(DriverTaskFragmentNew.class.getName(), getString(R.string.request_task_data_init));
		addPageListener();
		return view;
	}

	private void addPageListener() {
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
			    // getItem returns the instance held in the adapter's list, so the cast relies on
			    // every added fragment extending BaseDriverTaskFragment.
			    BaseDriverTaskFragment taskFragmentNew = (BaseDriverTaskFragment) pagerAdapter
						.getItem(position);
				taskFragmentNew.refreshData();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void initViews(View view) {
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);

		pagerAdapter = new TaskPagerAdapter(getChildFragmentManager());

		PendingTaskFragment pendingTaskFragmentNew = new PendingTaskFragment();
		Bundle pendingArgs = new Bundle();
		// The id argument matches the page position: 0 for pending, 1 for completed.
		pendingArgs.putInt("id", 0);
		pendingTaskFragmentNew.setArguments(pendingArgs);

		CompletedTaskFragment completeTaskFragmentNew = new CompletedTaskFragment();
		Bundle completedArgs = new Bundle();
		completedArgs.putInt("id", 1);
		completeTaskFragmentNew.setArguments(completedArgs);

		// Added before setAdapter so the pager finds both entries when it first asks for items.
		// The order must follow TabType, since getPageTitle looks titles up by the same position.
		pagerAdapter.addFragment(pendingTaskFragmentNew);
		pagerAdapter.addFragment(completeTaskFragmentNew);

		viewPager.setAdapter(pagerAdapter);

		SlidingTabLayout slidingTab = (SlidingTabLayout)view.findViewById(R.id.sliding_tabs);
		slidingTab.setTabTitleTextSize(20);
		slidingTab.setTitleTextColor(Color.parseColor("#568ecf"), Color.parseColor("#35363f"));
		// The strip is half the screen width minus 20; a width of 1080 gives 520.
		slidingTab.setTabStripWidth(ScreenUtils.getScreenWidth(getContext()) / 2 - 20);
		slidingTab.setSelectedIndicatorColors(Color.parseColor("#568ecf"));
		slidingTab.setDistributeEvenly(true);
		slidingTab.setViewPager(viewPager);
	}

	private class TaskPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Position-indexed: position 0 is the pending page and 1 the completed page.
		 */
		private List<Fragment> fragments = Lists.newArrayList();

		public TaskPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			// The page count comes from TabType, so fragments must hold one entry per TabType
			// value, or getItem(position) throws.
			return TabType.values().length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
		    // Titles come from TabType by position: 0 gives Pending and 1 gives Completed.
		    return getString(TabType.values()[position].tabTitleId);
		}

		public void addFragment(Fragment fragment) {
			fragments.add(fragment);
		}
	}

	private enum TabType implements Serializable {
		Pending(R.string.pending_count, R.string.pending_count_with_format), Completed(
				R.string.completed_count, R.string.completed_count_with_format);

		/**
		 * Resource id of the tab title used by getPageTitle.
		 */
		public final int tabTitleId;
		public final int titleWithFormatId;

		private TabType(int tabTitleId, int titleWithFormatId) {
			this.tabTitleId = tabTitleId;
			this.titleWithFormatId = titleWithFormatId;
		}
	}

	@Override
	public void onSettingSelected(int position) {

	}
}
