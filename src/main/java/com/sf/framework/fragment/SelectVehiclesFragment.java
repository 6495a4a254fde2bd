/*
 * Shows a paged, searchable list of vehicles, lets the user check up to ten of them, and returns
 * the checked ones to the hosting activity as its result. onCreateView reads the vehicle property
 * argument, sets up views and listeners, and calls refresh, which resets paging and requests page
 * 1. The success callback replaces the adapter's items for page 1, which also clears the
 * selection, and appends them for later pages. Binding the last row calls loadNextPage, so
 * scrolling down fetches more until a short page marks the end. The row click handler,
 * updateSelection and the confirm handler all share the selectedVehicles list.
 */
package com.sf.framework.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.network.http.ApiResponse;
import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.app.library.json.JsonUtils;
import com.sf.carrier.adapters.SimpleTextWatcher;
import com.sf.carrier.domain.VehicleCodeBean;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.VehicleListRequest;
import com.sf.framework.util.ToastUtil;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆多选界面
 */
public class SelectVehiclesFragment extends Fragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private EditText searchEditText;
    private View cancelView;
    private View confirmButton;
    private TextView countText;
    private ListView listView;
    private View emptyView;
    private View vehicleBar;

    /**
     * Highest page counted as loaded; refresh resets it to 1 and loadNextPage asks for the page
     * after it.
     */
    private int pageIndex = 1;
    /**
     * Set when a response holds fewer than 12 rows, which stops loadNextPage from requesting more.
     */
    private boolean isLastPage;
    private VehicleAdapter adapter;
    /**
     * Trimmed search text, updated on every edit but only sent when a request is built; null until
     * the user types.
     */
    private String keyword;
    /**
     * Beans checked in the current result set, capped at 10 by the row click handler and cleared
     * whenever page 1 reloads.
     */
    private ArrayList<VehicleCodeBean> selectedVehicles=new ArrayList<>();

    private int vehicleProperty;

    /**
     * onCreateView reads the property back through getArguments(), so the fragment needs the
     * bundle this method sets.
     */
    public static SelectVehiclesFragment newInstance(int vehicleProperty) {
        SelectVehiclesFragment fragment=new SelectVehiclesFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("vehicle_property",vehicleProperty);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_select_vehicles, container, false);
        vehicleProperty=getArguments().getInt("vehicle_property");
        initViews(rootView);
        bindListeners();
        // refresh touches swipeRefreshLayout and other views, so it has to run after initViews.
        refresh();

        return rootView;
    }

    private void initViews(View rootView) {
        searchEditText = (EditText) rootView.findViewById(R.id.search_edit_text);
        cancelView = rootView.findViewById(R.id.cancel_view);
        cancelView.setVisibility(View.GONE);
        confirmButton = rootView.findViewById(R.id.confirm_button);
        countText = (TextView) rootView.findViewById(R.id.count_tv);
        emptyView = rootView.findViewById(R.id.empty_result_bg);
        vehicleBar=rootView.findViewById(R.id.vehicle_bar);
        emptyView.setVisibility(View.GONE);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        listView = (ListView) rootView.findViewById(R.id.list_view);

        adapter = new VehicleAdapter(getActivity());
        // The adapter starts with an empty list until the first page arrives.
        adapter.setItems(new ArrayList<VehicleCodeBean>());
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        // Starts in the same state updateSelection gives for an empty selection.
        confirmButton.setEnabled(false);
        countText.setText(getString(R.string.vehicle_count, selectedVehicles
                .size()));

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelView.setVisibility(View.GONE);
                // setText fires afterTextChanged before refresh runs, which sets keyword to empty,
                // so the reload is unfiltered.
                searchEditText.setText("");
                refresh();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Typing only updates keyword and the cancel icon; no request goes out until a
                // search action, pull to refresh or cancel.
                keyword = s.toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    cancelView.setVisibility(View.GONE);
                } else {
                    cancelView.setVisibility(View.VISIBLE);
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // A search IME action or an Enter key press both start a search from page 1.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    refresh();
                    handled = true;
                }
                // Returning false for other actions leaves them to the default handling.
                return handled;
            }
        });

        // 确定选择
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                // The whole selection list goes into the result under "selected_vehicles" before
                // the activity finishes.
                intent.putExtra("selected_vehicles",selectedVehicles);
                getActivity().setResult(Activity.RESULT_OK,intent);
                getActivity().finish();
            }
        });
    }

    private void refresh() {
        // The spinner is turned off either by the success callback or by showError.
        swipeRefreshLayout.setRefreshing(true);

        // Clearing the flag lets paging resume after an earlier search reached its end.
        isLastPage = false;
        pageIndex = 1;
        loadVehicles(pageIndex);
    }

    private void loadVehicles(final int page) {
        // The request carries the current keyword and vehicleProperty; page is final so the
        // callbacks know which page they answer.
        new VehicleListRequest(getActivity()).setPage(page).setVehicleCode(keyword)
                .setVehicleProperty(vehicleProperty)
                .withLoading(getString(R.string.search_vehicles), getActivity())
                .setSuccessListener(
                        new SuccessCallback() {
                            @Override
                            public void onSuccess(ApiResponse res) {
                                List<VehicleCodeBean> items = JsonUtils
                                        .fromJsonList(res.body,
                                                com.google.gson.reflect.TypeToken.get(VehicleCodeBean[].class));

                                swipeRefreshLayout.setRefreshing(false);

                                // Only a later page with rows advances pageIndex; page 1 leaves it
                                // at the 1 set by refresh. Example: pageIndex 1 leads to a request
                                // for page 2, which returns 12 rows, so pageIndex becomes 2. Page
                                // 3 then returns 5 rows, so pageIndex becomes 3 and isLastPage is
                                // true. If page 3 had returned nothing, pageIndex would stay 2.
                                if (page > 1 && !items.isEmpty()) {
                                    pageIndex++;
                                }

                                // A page of 12 rows is taken as full. If the true last page has
                                // exactly 12 rows, one more request follows, returns empty, and
                                // sets the flag.
                                isLastPage = items.size() < 12;

                                // Only an empty first page shows the empty background and hides
                                // the vehicle bar.
                                if (page == 1 && items.isEmpty()) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    vehicleBar.setVisibility(View.GONE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                    vehicleBar.setVisibility(View.VISIBLE);
                                }

                                if (page == 1) {
                                    // A new first page replaces every row, so the old selection is
                                    // dropped and the button and count are reset before the items
                                    // are swapped.
                                    selectedVehicles.clear();
                                    updateSelection();
                                    adapter.setItems(items);
                                } else {
                                    adapter.addItems(items);
                                }
                            }
                        }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String statusCode, String errorMessage) {
                showError(errorMessage);
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String status, String errorMessage) {
                showError(errorMessage);
            }
        }).execute();
    }

    /**
     * Paging state is left unchanged, so the same page is requested again the next time the last
     * row binds.
     */
    private void showError(String errorMessage) {
        ToastUtil.showLongToast(errorMessage);
        swipeRefreshLayout.setRefreshing(false);

    }

    /**
     * Asks for the page after pageIndex unless the last page has been seen.
     */
    private void loadNextPage() {
        if (!isLastPage) {
            loadVehicles(pageIndex + 1);
        }
    }

    /**
     * Confirm is enabled only with at least one selection, and the count text shows the list size.
     */
    private void updateSelection() {
        if (selectedVehicles.isEmpty()) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }

        countText.setText(getString(R.string.vehicle_count, selectedVehicles
                .size()));
    }

    private class VehicleAdapter extends ItemListAdapter<View, VehicleCodeBean> {

        public VehicleAdapter(Context context) {
            super(context);
        }

        @Override
        protected View createView(ViewGroup parent) {
            return View.inflate(this.context,
                    R.layout.select_vehicle_item_view, null);
        }

        @Override
        protected void bindView(View container, int position) {
            // Binding the last row is what triggers paging, and every rebind of that row calls
            // loadNextPage again.
            if (position == items.size() - 1) {
                loadNextPage();
            }

            final VehicleCodeBean vehicle = (VehicleCodeBean) getItem(position);

            final View itemView = container.findViewById(R.id.item_view);

            TextView lineNumberText = (TextView) container
                    .findViewById(R.id.line_number);
            TextView vehicleCodeText = (TextView) container
                    .findViewById(R.id.vehicle_code_text);
            final ImageView checkedImage = (ImageView) container
                    .findViewById(R.id.is_checked_iv);

            // Appearance comes from the bean's checked flag on each bind, so the row matches its
            // bean whatever view it is bound into.
            updateItemState(vehicle.isChecked(), itemView, checkedImage);

            // Row numbers are one-based.
            lineNumberText.setText(String.valueOf(position+1));
            vehicleCodeText.setText(vehicle.getVehicleCode());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked = !vehicle.isChecked();
                    // The limit applies only when checking; unchecking always goes through. With
                    // 10 selected, tapping an unchecked row shows the tip and changes nothing.
                    if (checked && selectedVehicles.size() == 10) {
                        // 只允许最多10辆
                        ToastUtil.showLongToastRes(R.string.max_vehicle_selected_tips);
                        return;
                    }

                    // The bean's flag is updated first so later binds of this row show the new
                    // state.
                    vehicle.setChecked(checked);
                    updateItemState(checked, itemView, checkedImage);

                    if (checked) {
                        selectedVehicles.add(vehicle);
                    } else {
                        selectedVehicles.remove(vehicle);
                    }

                    updateSelection();
                }
            });
        }

        /**
         * A selected row gets the highlight colour and the check icon; otherwise the background is
         * white and the icon is hidden.
         */
        private void updateItemState(boolean checked, View itemView,
                                     View checkedImage) {
            if (checked) {
                itemView.setBackgroundColor(getResources().getColor(R.color.vehicle_selected_bg));
                checkedImage.setVisibility(View.VISIBLE);
            } else {
                itemView.setBackgroundColor(getResources().getColor(R.color.white));
                checkedImage.setVisibility(View.GONE);
            }
        }
    }
}
