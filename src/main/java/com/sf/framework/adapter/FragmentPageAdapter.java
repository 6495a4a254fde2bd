/*
 * Pager adapter over a fixed list of fragments with tab titles. Titles are looked up by the same
 * position as fragments, so the array needs at least as many entries as the list.
 */
package com.sf.framework.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentPageAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;
	private String[] titles;

	public FragmentPageAdapter(String[] titles, List<Fragment> fragments, FragmentManager fm) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments == null ? null : fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		// A null fragment list gives zero pages.
		return fragments == null ? 0 : fragments.size();
	}

}
