package com.sf.carrier.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sf.app.library.logger.Logger2;
import com.sf.carrier.adapters.MessageListAdapter;
import com.sf.carrier.views.fragments.SettingListener;
import com.sf.framework.MainActivity;
import com.sf.framework.adapter.FragmentPageAdapter;
import com.sf.framework.util.ScreenUtils;
import com.sf.framework.view.SlidingTabLayout;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;

/**
 * Hosts two message tabs. Index 0 is the task tab and 1 is the system tab. The same index is used
 * for pager position, inner fragment type, the broadcast "message_type" extra and the unread
 * badge. Each tab has its own edit button, bottom bar, select-all box, delete button and edit
 * state.
 */
public class MessageFragment extends Fragment implements SettingListener {

    private SlidingTabLayout tabLayout;
    private View rootView;
    private ViewPager viewPager;
    private String[] tabTitles;
    private FragmentPageAdapter pagerAdapter;
    private BroadcastReceiver refreshReceiver;
    private MessageInnerFragment taskFragment, systemFragment;

    private UnreadChangeListener unreadListener;
    private ViewReadyListener viewReadyListener;
    private View taskBottomBar, systemBottomBar;
    private TextView taskOperateText, systemOperateText, taskDeleteText, systemDeleteText;
    private CheckBox taskAllCheck, systemAllCheck;

    // 1 while the tab is in edit mode, 2 after edit mode was left
    private int taskEditState;
    private int systemEditState;

    public void setUnreadListener(UnreadChangeListener unreadListener) {
        this.unreadListener = unreadListener;
    }

    public void setViewReadyListener(ViewReadyListener viewReadyListener) {
        this.viewReadyListener = viewReadyListener;
    }

    public MessageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so refreshes arrive for the whole
        // fragment lifetime, including while the view is torn down and rebuilt.
        registerRefreshReceiver();
    }

    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter("BROADCAST_FOR_REFRESH_MESSAGE");
        refreshReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts without the extra are ignored. A value of 0 reloads the task tab, and
                // any other value reloads the system tab.
                if (intent.hasExtra("message_type")) {
                    if (intent.getIntExtra("message_type", 0) == 0) {
                        taskFragment.reloadMessages();
                    } else {
                        systemFragment.reloadMessages();
                    }
                }
            }
        };
        getActivity().registerReceiver(refreshReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated hierarchy is kept and returned again when the view is recreated. Tabs and
        // listeners are still rebuilt on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.enterprise_carrier_message_fragment, container, false);
        }

        // setupTabs binds the views, so it must run before setListeners attaches click handlers to
        // them.
        setupTabs(rootView);
        setListeners();
        // Fired only after tabs and listeners exist, so the listener can call selectTab at this
        // point.
        if (viewReadyListener != null) {
            viewReadyListener.onViewReady();
        }
        return rootView;
    }

    private void setListeners() {
        taskOperateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleEditMode(0, taskOperateText, taskBottomBar);
            }
        });
        systemOperateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleEditMode(1, systemOperateText, systemBottomBar);
            }
        });
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the selected tab's edit button is shown, and the other tab's bar is always
                // hidden. A tab whose button reads "complete" is still in edit mode, so its bar
                // comes back and the activity's tab indicator flag follows that mode.
                if (position == 0) {
                    taskOperateText.setVisibility(View.VISIBLE);
                    systemOperateText.setVisibility(View.GONE);
                    systemBottomBar.setVisibility(View.GONE);
                    if (getTrimmedText(taskOperateText).equals(getString(R.string.complete))) {
                        taskBottomBar.setVisibility(View.VISIBLE);
                        ((MainActivity) getActivity()).setTabIndicatorVisible(true);
                    } else {
                        ((MainActivity) getActivity()).setTabIndicatorVisible(false);
                    }
                } else {
                    taskOperateText.setVisibility(View.GONE);
                    systemOperateText.setVisibility(View.VISIBLE);
                    taskBottomBar.setVisibility(View.GONE);
                    if (getTrimmedText(systemOperateText).equals(getString(R.string.complete))) {
                        systemBottomBar.setVisibility(View.VISIBLE);
                        ((MainActivity) getActivity()).setTabIndicatorVisible(true);
                    } else {
                        ((MainActivity) getActivity()).setTabIndicatorVisible(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        taskAllCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete is enabled exactly when select-all is checked. The edit state decides
                // whether rows keep showing their check boxes.
                taskDeleteText.setEnabled(taskAllCheck.isChecked());
                applySelectAll(taskEditState == 1, taskAllCheck.isChecked());
            }
        });
        systemAllCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                systemDeleteText.setEnabled(systemAllCheck.isChecked());
                applySelectAll(systemEditState == 1, systemAllCheck.isChecked());
            }
        });
        taskDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                taskFragment.deleteSelected();
            }
        });
        systemDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                systemFragment.deleteSelected();
            }
        });
    }

    /**
     * The button label is the source of truth for edit mode. The "edit" label means the tab is
     * entering edit mode, and any other label means it is leaving. Index 0 is the task tab and 1
     * is the system tab.
     */
    private void toggleEditMode(int index, TextView operateText, View bottomBar) {
        if (getString(R.string.edit).equals(getTrimmedText(operateText))) {
            operateText.setText(R.string.complete);
            ((MainActivity) getActivity()).setTabIndicatorVisible(true);
            bottomBar.setVisibility(View.VISIBLE);
            if (index == 0) {
                taskEditState = 1;
                taskDeleteText.setEnabled(taskAllCheck.isChecked());
                // Entering edit mode reapplies the current select-all state, so rows appear with
                // checks matching the box.
                applySelectAll(true, taskAllCheck.isChecked());
            } else if (index == 1) {
                systemEditState = 1;
                systemDeleteText.setEnabled(systemAllCheck.isChecked());
                applySelectAll(true, systemAllCheck.isChecked());
            }
        } else {
            operateText.setText(R.string.edit);
            bottomBar.setVisibility(View.GONE);
            ((MainActivity) getActivity()).setTabIndicatorVisible(false);
            if (index == 0) {
                taskEditState = 2;
                taskDeleteText.setEnabled(false);
            } else if (index == 1) {
                systemEditState = 2;
                systemDeleteText.setEnabled(false);
            }
            // Leaving edit mode hides row check boxes and unchecks all rows. The select-all box
            // keeps its state and is reapplied on the next entry.
            applySelectAll(false, false);
        }
    }

    /**
     * Acts on the tab shown in the pager, not on the tab passed to toggleEditMode. This matches
     * because only the current tab's button and bar are visible.
     */
    private void applySelectAll(boolean checkable, boolean isChecked) {
        if (viewPager.getCurrentItem() == 0) {
            taskFragment.setSelectionMode(checkable, isChecked);
        } else {
            systemFragment.setSelectionMode(checkable, isChecked);
        }
    }

    private String getTrimmedText(TextView textView) {
        return textView.getText().toString().trim();
    }

    private void setupTabs(View rootView) {
        bindViews(rootView);
        tabTitles = getResources().getStringArray(R.array.message_tab);
        ArrayList<Fragment> fragments = new ArrayList<>();
        // New inner fragments are created on every view setup. setupAdapterCallbacks dereferences
        // both of them, so it must come after this.
        taskFragment = MessageInnerFragment.newInstance(0);
        systemFragment = MessageInnerFragment.newInstance(1);
        setupAdapterCallbacks();
        fragments.add(taskFragment);
        fragments.add(systemFragment);
        pagerAdapter = new FragmentPageAdapter(tabTitles, fragments, getFragmentManager());

        viewPager.setAdapter(pagerAdapter);

        tabLayout.setCustomTabView(R.layout.ui_item_message_tab, R.id.tv_tab_name);
        tabLayout.setTabTitleTextSize(16);
        tabLayout.setTitleTextColor(Color.parseColor("#568ecf"), Color.parseColor("#35363f"));
        // Each strip is half the screen width minus 20. For example, a 1080 px screen gives 520.
        tabLayout.setTabStripWidth(ScreenUtils.getScreenWidth(getContext()) / 2 - 20);
        tabLayout.setSelectedIndicatorColors(Color.parseColor("#568ecf"));
        tabLayout.setDistributeEvenly(true);
        // Attached last, after the custom tab view and styling are configured.
        tabLayout.setViewPager(viewPager);
    }

    private void bindViews(View view) {
        taskOperateText = (TextView) view.findViewById(R.id.text_task_operate);
        systemOperateText = (TextView) view.findViewById(R.id.text_system_operate);
        taskBottomBar = view.findViewById(R.id.rl_task_all_check_bottom_bar);
        taskAllCheck = (CheckBox) view.findViewById(R.id.cb_task_all_check);
        taskDeleteText = (TextView) view.findViewById(R.id.tv_task_delete);
        systemBottomBar = view.findViewById(R.id.rl_system_all_check_bottom_bar);
        systemAllCheck = (CheckBox) view.findViewById(R.id.cb_system_all_check);
        systemDeleteText = (TextView) view.findViewById(R.id.tv_system_delete);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
    }

    private void setupAdapterCallbacks() {
        taskFragment.getAdapter().setSelectionListener(new MessageListAdapter.SelectionListener() {
            @Override
            public void onAllSelected(boolean isAllSelected) {
                taskAllCheck.setChecked(isAllSelected);
            }

            @Override
            public void onSelectionChanged(boolean hasSelect) {
                taskDeleteText.setEnabled(hasSelect);
            }
        });
        taskFragment.getAdapter().setUnreadListener(new MessageListAdapter.UnreadListener() {
            @Override
            public void onUnreadStateChanged(boolean hasUnread) {
                updateUnreadBadge(0, hasUnread);
            }
        });
        systemFragment.getAdapter().setSelectionListener(new MessageListAdapter.SelectionListener() {
            @Override
            public void onAllSelected(boolean isAllSelected) {
                systemAllCheck.setChecked(isAllSelected);
            }

            @Override
            public void onSelectionChanged(boolean hasSelect) {
                systemDeleteText.setEnabled(hasSelect);
            }
        });
        systemFragment.getAdapter().setUnreadListener(new MessageListAdapter.UnreadListener() {
            @Override
            public void onUnreadStateChanged(boolean hasUnread) {
                updateUnreadBadge(1, hasUnread);
            }
        });
    }

    @Override
    public void onSettingSelected(int operate) {
    }

    private void updateUnreadBadge(int type, boolean hasUnread) {
        // The custom tab views are indexed by tab position, so type 0 is the task badge and 1 is
        // the system badge. INVISIBLE keeps the badge's space in the tab layout.
        View symbolView = ((View) tabLayout.getCustomTabView().get(type)).findViewById(R.id.v_unread_symbol);
        symbolView.setVisibility(hasUnread ? View.VISIBLE : View.INVISIBLE);
        if (unreadListener != null) {
            unreadListener.onUnreadChanged(type, hasUnread);
        }
    }

    public void selectTab(int tabIndex) {
        // Accepts indexes up to count - 1; with two tabs, 2 is logged instead. Calls made before
        // the adapter exists are also logged.
        if (pagerAdapter != null && tabIndex <= pagerAdapter.getCount() - 1) {
            viewPager.setCurrentItem(tabIndex);
        } else {
            Logger2.logMessage("MessageFragment", getString(R.string.wrong_data));
        }
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    /**
     * position is the tab index, 0 for task and 1 for system.
     */
    public interface UnreadChangeListener {
        void onUnreadChanged(int position, boolean hasUnread);
    }

    public interface ViewReadyListener {
        void onViewReady();
    }
}
