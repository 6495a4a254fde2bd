/*
 * Lets the user pick a vehicle from two swipeable lists, available vehicles at position 0 and
 * already assigned ones at position 1, or hand the task over to outsourcing. It overrides the base
 * class's readIntent, initViews, initListeners and loadFirstPage hooks. readIntent adds the
 * route's times and zone codes, which go only into the available list's query. Search text,
 * refresh and load-more events act on the pager at the ViewPager's current position, looked up in
 * the pagers array by that index. Switching tabs empties the search box, so a keyword typed for
 * one list does not filter the other.
 */
package com.sf.carrier.activities;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.network.http.ApiResponse;
import com.sf.app.library.json.StringUtils;
import com.sf.carrier.adapters.TabPagerAdapter;
import com.sf.carrier.vehicle.VehicleAssignmentPresenter;
import com.sf.carrier.vehicle.VehicleAvailablePresenter;
import com.sf.carrier.views.AssignedVehicleView;
import com.sf.carrier.views.AvailableVehicleView;
import com.sf.carrier.views.BaseVehicleListView;
import com.sf.framework.request.SelfTransferToOutsourcingRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ActivityStackManager;
import com.sf.framework.util.ScreenUtils;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.SlidingTabLayout;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.LoadingDialog;
import com.sf.trtms.enterprise.R;

public class SFAssignVehicleActivity extends AssignVehicleActivity {

    /**
     * Keys 0 and 1 must match the ViewPager positions, because getPager is called with
     * viewPager.getCurrentItem().
     */
    private SparseArray<BaseVehicleListView> pagers = new SparseArray<>();

    /**
     * Last selected tab; it starts at 0, the first page, so only a real change of tab clears the
     * search.
     */
    private int currentPage;
    /**
     * These four extras are null when absent and are passed only to the available-vehicle query.
     */
    private String planArriveTime;
    private String srcZonePlanArriveTime;
    private String originCode;
    private String destinationCode;
    private TextView outsourcingButton;

    private ViewPager viewPager;

    @Override
    protected int getLayoutRes() {
        return R.layout.assign_vehicle_activity_sf;
    }

    @Override
    protected void readIntent() {
        // Keeps whatever the base class reads before adding this screen's four extras.
        super.readIntent();

        Intent intent = getIntent();
        if (intent != null) {
            srcZonePlanArriveTime = intent.getStringExtra("srcZonePlanarriveTime");
            planArriveTime = intent.getStringExtra("planArriveTime");
            originCode = intent.getStringExtra("originCode");
            destinationCode = intent.getStringExtra("destinationCode");
        }
    }

    @Override
    protected void initViews() {
        // Order matters: the views must exist before the pagers and listeners use them, and
        // setupTabs needs the viewPager assigned in setupPagers.
        loadVehicles();
        setupPagers();
        setupTabs();
    }

    @Override
    protected void loadFirstPage() {
        // finish() is registered as the dialog's completion callback; only the available pager's
        // message listener dismisses the dialog.
        showWaitDialog(new LoadingDialog.LoadingCallback() {
            @Override
            public void onComplete() {
                finish();
            }
        });
        // Loads every pager, not just the visible one, through the same onFinish call that
        // onRefresh uses for the current page.
        for (int i = 0; i < pagers.size(); i++) {
            BaseVehicleListView pager = getPager(i);
            pager.getPageCallback().onFinish();
        }
    }

    /**
     * Only looks up views; three of them fill fields inherited from the base class.
     */
    private void loadVehicles() {
        searchEdit = (EditText) findViewById(R.id.search_vehicle_view);
        clearSearchButton = (Button) findViewById(R.id.clear_vehicle_search_box);
        externallyHiredButton = (TextView) findViewById(R.id.externally_hired_vehicle_button);
        outsourcingButton = (TextView) findViewById(R.id.outsourcing_button);
    }

    private void setupPagers() {
        // One listener, shared by both lists, forwards taps to the inherited onVehicleItemClick.
        BaseVehicleListView.OnVehicleItemClickListener itemClickListener = new BaseVehicleListView.OnVehicleItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position) {
                onVehicleItemClick(parent, view, position);
            }
        };

        // The available list's query also carries the route times and zone codes, with weightLimit
        // converted to a string. This activity receives both lists' refresh and load-more
        // gestures.
        BaseVehicleListView availablePager = new AvailableVehicleView(getApplicationContext(),
                new VehicleAvailablePresenter.VehicleAvailableParam(carrierCode, srcZonePlanArriveTime,
                        planArriveTime, keyword, originCode, destinationCode, type, String.valueOf(weightLimit)))
                .setOnVehicleItemClickListener(itemClickListener)
                .setRefreshLoadMoreListener(this)
                .setPageListener(new BaseVehicleListView.OnMessageListener() {
                    @Override
                    public void onMessage(String msg) {
                        dismissWaitDialog();
                    }
                });
        BaseVehicleListView assignedPager = new AssignedVehicleView(getApplicationContext(),
                new VehicleAssignmentPresenter.VehicleAssignmentParam(weightLimit, keyword,
                        type, carrierCode)).setOnVehicleItemClickListener(itemClickListener)
                .setRefreshLoadMoreListener(this);

        // Position 0 must stay the AvailableVehicleView, because the outsourcing button casts
        // pagers.get(0) to it.
        pagers.put(0, availablePager);
        pagers.put(1, assignedPager);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new TabPagerAdapter(this, pagers));
    }

    private void setupTabs() {
        SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);

        tabLayout.setTitleTextColor(getResources().getColor(R.color.slide_tab_layout_title_selected)
                , getResources().getColor(R.color.slide_tab_layout_title_unselected));
        // Each tab strip is half the screen width minus 20, e.g. 520 on a 1080-pixel-wide screen.
        tabLayout.setTabStripWidth(ScreenUtils.getScreenWidth(this) / 2 - 20);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.slide_tab_layout_title_selected));
        tabLayout.setDistributeEvenly(true);
        tabLayout.setTabTitleTextSize(20);
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Compares against the stored page, so re-selecting the current tab keeps the
                // search text.
                if (currentPage != position) {
                    clearSearchText();
                    currentPage = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void initListeners() {
        initExternallyHiredButton();

        // Empties the search and reloads the current list.
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearchText();
                onRefresh();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke marks the visible list as loading, passes the typed text (null
                // when blank) to showMessage and reloads it.
                BaseVehicleListView pager = getPager(viewPager.getCurrentItem());
                pager.setLoading(true);
                pager.showMessage(StringUtils.isBlank(s.toString()) ? null : s.toString());
                onRefresh();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the search box holds text.
                clearSearchButton.setVisibility(TextUtils.isEmpty(searchEdit.getText()) ? View
                        .GONE : View.VISIBLE);
            }
        });

        outsourcingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.getLoginAccountId(getApplicationContext());
                // Sends the available list's vehicle numbers together with the department code and
                // the task id.
                SelfTransferToOutsourcingRequest request = new SelfTransferToOutsourcingRequest(getApplicationContext())
                        .setDeptCode(deptCode)
                        .setTaskId(driverTaskId)
                        .setVehicleCodeStr(((AvailableVehicleView) pagers.get(0)).getVehicleNumbers());

                request.withLoading(getString(R.string.load_progress_bar_tip), SFAssignVehicleActivity.this)
                        .setSuccessListener(new SuccessCallback() {
                            @Override
                            public void onSuccess(ApiResponse response) {
                                ToastUtil.showLongToast(getString(R.string.externally_operate_success));
                                // On success, both this screen and any SFTaskAssignActivity on the
                                // activity stack close. On failure, the screen stays open and only
                                // the message is shown.
                                finish();
                                ActivityStackManager.getInstance().finishActivityOfClass(SFTaskAssignActivity.class);
                            }
                        }).setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        ToastUtil.showLongToast(message);
                    }
                }).setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String code, String message) {
                        ToastUtil.showLongToast(message);
                    }
                }).execute();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Does nothing while no pager is registered; load-more calls onStart on the current
        // pager's callback, while onRefresh calls onFinish.
        if (pagers != null && pagers.size() > 0) {
            BaseVehicleListView pager = getPager(viewPager.getCurrentItem());
            pager.getPageCallback().onStart();
        }
    }

    @Override
    public void onRefresh() {
        if (pagers != null && pagers.size() > 0) {
            BaseVehicleListView pager = getPager(viewPager.getCurrentItem());
            pager.getPageCallback().onFinish();
        }
    }

    private BaseVehicleListView getPager(int position) {
        return pagers.get(position);
    }

    /**
     * Resets the current pager's loading flag and message after setText, so they override what the
     * search watcher set for the emptied text.
     */
    private void clearSearchText() {
        searchEdit.setText("");
        BaseVehicleListView pager = getPager(viewPager.getCurrentItem());
        pager.setLoading(false);
        pager.showMessage("");
    }
}
