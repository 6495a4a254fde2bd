/*
 * Shows vehicle checks in three tabs backed by a pager of CheckCarListFragment pages created with
 * indexes 0, 1 and 2, plus a search button in the navigation bar that opens
 * ApprovalSearchVehicleActivity. Tab labels come from a string array used as format strings; they
 * first show with an empty count, and setTabCount can replace one with a number.
 */
package com.sf.framework.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sf.carrier.activities.NavigateActivity;
import com.sf.framework.TransitApplication;
import com.sf.framework.adapter.FragmentPageAdapter;
import com.sf.framework.view.RVPIndicator;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆检查列表
 */
public class VehicleCheckListActivity extends NavigateActivity {

  RVPIndicator indicator;
  ViewPager viewPager;

  private CheckCarListFragment firstFragment;
  private CheckCarListFragment secondFragment;
  private CheckCarListFragment thirdFragment;
  private List<Fragment> fragments;
  private FragmentPageAdapter pagerAdapter;
  /**
   * Read through the application instance when the field is initialised, before onCreate; each
   * entry is used as a format string that takes the count as its argument.
   */
  private String[] tabTitles = TransitApplication.getInstance().getResources().getStringArray(R.array.audit_car_tab);

  @Override
  protected int getTitleRes() {
    return R.string.vehicle_check;
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.activity_audit_car_list;
  }

  @Override protected int getNavigateBarId() {
    return R.id.navigation_bar;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initViews();
  }

  private void initViews() {
    indicator = (RVPIndicator) findViewById(R.id.indicator);
    viewPager = (ViewPager) findViewById(R.id.viewpager);

    getNavigateBar().showPlusButton();
    getNavigateBar().getPlusButton().setImageDrawable(getResources().getDrawable(R.drawable.search3));
    getNavigateBar().getPlusButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(VehicleCheckListActivity.this, ApprovalSearchVehicleActivity.class);
        startActivity(intent);
      }
    });

    fragments = new ArrayList<>();
    firstFragment = CheckCarListFragment.newInstance(0);
    secondFragment = CheckCarListFragment.newInstance(1);
    thirdFragment = CheckCarListFragment.newInstance(2);

    fragments.add(firstFragment);
    fragments.add(secondFragment);
    fragments.add(thirdFragment);

    pagerAdapter = new FragmentPageAdapter(tabTitles, fragments, getSupportFragmentManager());

    // With three tabs, at most two pages are off screen, so a limit of 3 keeps every fragment
    // alive while switching tabs.
    viewPager.setOffscreenPageLimit(3);
    viewPager.setAdapter(pagerAdapter);
    // One custom tab view is added per title, in title order, which is the order setTabCount
    // indexes them by.
    addTabViews();
    indicator.setViewPager(viewPager, 0);
  }

  public void setTabCount(long count, int index) {
    // index must be a valid tab position; the count is turned into text and put in place of the
    // title's format argument, so a count of 5 shows the title with 5.
    View tabView = (View) indicator.getCustomTabViewLists().get(index);

    TextView textView = (TextView) tabView.findViewById(R.id.tv_tab_name);
    textView.setText(String.format(tabTitles[index], count + ""));
  }

  /**
   * 为每个标签添加自定义 tab 视图
   */
  private void addTabViews() {
    for (int i = 0; i < tabTitles.length; i++) {
      View view = LayoutInflater.from(this).inflate(R.layout.ui_item_message_tab, null);
      TextView textView = (TextView) view.findViewById(R.id.tv_tab_name);
      // Formatting with an empty string shows the title with no count until setTabCount is called.
      textView.setText(String.format(tabTitles[i], ""));
      indicator.addTabView(view);
    }
  }
}
