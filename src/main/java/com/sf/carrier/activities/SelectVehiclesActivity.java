/*
 * Shows a two-page swipeable screen of vehicle lists, with a tab strip above it and a back button
 * that closes the activity. onCreate inflates the layout. initViews then builds two
 * SelectVehiclesFragment pages (arguments 1 and 2), adds one inflated tab per label to the
 * RVPIndicator, and binds the indicator to the ViewPager on page 0. The tab labels and the page
 * list are built separately, so their count and order have to be kept in step by hand.
 */
package com.sf.carrier.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sf.framework.fragment.SelectVehiclesFragment;
import com.sf.framework.view.RVPIndicator;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class SelectVehiclesActivity extends TrtmsBaseActivity {

  /**
   * All three views are assigned in initViews and stay null until onCreate has called it.
   */
  private ViewPager viewPager;
  private RVPIndicator indicator;
  private View backButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_vehicles);
    initViews();
    // Must run after initViews, which assigns backButton; the other order throws a
    // NullPointerException.
    setupBackButton();
  }

  private void initViews() {
    backButton = findViewById(R.id.back_button);
    // indicator has to be found before addTabViews, which adds the tabs to it.
    indicator = findViewById(R.id.indicator);
    viewPager = findViewById(R.id.view_pager);
    // Page order is argument 1 then 2, matching the label order in addTabViews (express, then
    // food_ro_medicine), so tab i names page i.
    Fragment vehiclesFragment = SelectVehiclesFragment.newInstance(1);
    Fragment vehiclesFragment2 = SelectVehiclesFragment.newInstance(2);
    List<Fragment> fragments = new ArrayList<>();
    fragments.add(vehiclesFragment);
    fragments.add(vehiclesFragment2);
    FragmentListAdapter adapter = new FragmentListAdapter(fragments, getSupportFragmentManager());
    // The adapter is set before setViewPager, so the pager already holds both pages when the
    // indicator attaches to it with page 0 selected.
    addTabViews();
    viewPager.setAdapter(adapter);
    indicator.setViewPager(viewPager, 0);
  }

  private void setupBackButton() {
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SelectVehiclesActivity.this.finish();
      }
    });
  }

  private void addTabViews() {
    // 初始化菜单名称s
    String[] menus = new String[] {
        getString(R.string.express), getString(R.string.food_ro_medicine)
    };
    for (int i = 0; i < menus.length; i++) {
      // Because the parent is null, the root layout parameters declared in ui_item_message_tab are
      // not applied to the inflated tab.
      View itemTab = LayoutInflater.from(this).inflate(R.layout.ui_item_message_tab, null);
      TextView tabName = itemTab.findViewById(R.id.tv_tab_name);
      tabName.setText(menus[i]);
      indicator.addTabView(itemTab);
    }
  }

  /**
   * Pager adapter over a list fixed at construction; the page count and each page come straight
   * from that list, and a null list yields zero pages.
   */
  class FragmentListAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public FragmentListAdapter(List<Fragment> fragments, FragmentManager fm) {
      super(fm);
      this.fragments = fragments;
    }

    // Returns the fragment shown on the given page.
    @Override
    public Fragment getItem(int position) {
      return fragments == null ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
      return fragments == null ? 0 : fragments.size();
    }
  }
}
