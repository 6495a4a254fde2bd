/*
 * Shows the logged-in account's vehicle checks as a paged list and opens the matching check screen
 * when a row is tapped. Resume, pull-to-refresh and a cancel inside a row all go through reload,
 * which restarts at page 1, while load-more goes through loadPage, which asks for the page after
 * pageIndex. Both hand fetchPage a listener that runs on a successful page before its rows are
 * appended to vehicleList, the list the adapter is given. pageIndex, vehicleList, the adapter and
 * the refresh layout are shared by all these callbacks, and initViews assigns the adapter and
 * layout that the success path uses without null checks.
 */
package com.sf.itsp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.carrier.adapters.VehicleCheckAdapter;
import com.sf.carrier.adapters.VehicleCheckCancelListener;
import com.sf.contacts.domain.ThreeCheck;
import com.sf.contacts.domain.VehicleCheckExt;
import com.sf.framework.fragment.task.EndCheckInfoActivity;
import com.sf.framework.fragment.task.StartCheckInfoActivity;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.ServiceUrlRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.SwipeLoadRefreshLayout;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.util.AppPreferences;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VehicleManageFragment extends Fragment {

    /**
     * Last page that has loaded: reload sets it to 1 and it grows by one only when a load-more
     * page arrives, so a failed load-more leaves it where it was.
     */
    private int pageIndex = 1;
    private SwipeLoadRefreshLayout refreshLayout;
    private VehicleCheckAdapter vehicleAdapter;

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        View view = inflater.inflate(R.layout.vehicle_manage_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    private void initViews(View rootView) {
        rootView.findViewById(R.id.tool_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inputVehicleCode = new Intent(getAppContext(), InputVehicleCodeActivity.class);
                startActivity(inputVehicleCode);
            }
        });
        ListView vehicleListView = (ListView) rootView.findViewById(R.id.vehicle_info_list_view);
        refreshLayout = (SwipeLoadRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        vehicleAdapter = new VehicleCheckAdapter(getActivity().getApplicationContext());
        vehicleListView.setAdapter(vehicleAdapter);
        vehicleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because the adapter is only fed vehicleList, whose rows are
                // VehicleCheckExt.
                VehicleCheckExt vehicleCheck = (VehicleCheckExt) vehicleAdapter.getItem(position);
                openCheck(vehicleCheck);
            }
        });
        vehicleAdapter.setCancelListener(new VehicleCheckCancelListener() {
            @Override
            public void onVehicleCheckCancelled(VehicleCheckExt vehicleCheck) {
                // Rather than removing the row in place, a cancel refetches the whole list from
                // page 1.
                reload();
            }
        });
        refreshLayout.setLoadMoreListView(vehicleListView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        refreshLayout.setOnLoadMoreListener(new SwipeLoadRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Passes the current pageIndex; loadPage requests the page after it.
                loadPage(pageIndex);
            }
        });
    }

    /**
     * A row that already carries a check type opens CheckInfoActivity straight away with its type,
     * vehicle code and vehicle type; a row without one first asks the server for the check record
     * by vehicle code and opens a screen chosen from the returned record.
     */
    private void openCheck(final VehicleCheckExt vehicleCheck) {
        if (StringUtils.isNotBlank(vehicleCheck.getCheckType())) {
            Intent intent = new Intent(getAppContext(), CheckInfoActivity.class);
            intent.putExtra("check_type", vehicleCheck.getCheckType());
            intent.putExtra("vehicle_code", vehicleCheck.getVehicleCode());
            intent.putExtra("vehicle_type", vehicleCheck.getVehicleType());
            startActivity(intent);
        } else {
            new VehicleCodeQueryTask(getAppContext(), vehicleCheck.getVehicleCode()).withLoading(
                    getString(R.string.now_loading), getActivity())
                    .setSuccessListener(new SuccessCallback() {
                        @Override
                        public void onSuccess(ApiResponse response) {
                            ThreeCheck threeCheck = (ThreeCheck) JsonUtils.fromJson(response.body,
                                    TypeToken.get(ThreeCheck.class));
                            // Check type "02" opens EndCheckInfoActivity and any other type opens
                            // StartCheckInfoActivity; the returned record travels as the
                            // checkRecord extra alongside the row's vehicle type.
                            Intent checkInfo = new Intent(getAppContext(), threeCheck
                                    .getCheckType().equals("02") ? EndCheckInfoActivity.class
                                    : StartCheckInfoActivity.class);
                            checkInfo.putExtra("checkRecord", threeCheck);
                            checkInfo.putExtra("vehicle_type", vehicleCheck.getVehicleType());
                            startActivity(checkInfo);
                        }
                    }).setErrorListener(new FailureCallback() {
                        @Override
                        public void onFailure(String errorCode, String errorMessage) {
                            // On either failure path the message is shown as a long toast and no
                            // screen is opened.
                            ToastUtil.showLongToast(errorMessage);
                        }
                    }).setNetworkErrorListener(new NetworkErrorCallback() {
                        @Override
                        public void onNetworkError(String errorCode, String errorMessage) {
                            ToastUtil.showLongToast(errorMessage);
                        }
                    }).execute();
        }
    }

    private void hideRefreshing() {
        // The null check covers calls made before initViews has assigned the layout.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void hideLoadMore() {
        if (refreshLayout != null) {
            refreshLayout.resetLoading();
        }
    }

    /**
     * Used by the failure paths of fetchPage to clear both the pull-to-refresh spinner and the
     * load-more footer.
     */
    private void stopLoading() {
        hideRefreshing();
        hideLoadMore();
    }
    /**
     * Rows from every page loaded since the last successful reload, in arrival order; the adapter
     * is handed this same list after each page.
     */
    private List<VehicleCheckExt> vehicleList = new ArrayList<>();
    private void reload() {
        // The listener clears vehicleList only once page 1 has arrived, so if the request fails
        // the old rows stay on screen; on success page 1 then replaces them.
        pageIndex = 1;
        fetchPage(pageIndex, new OnListLoadedListener() {
            @Override
            public void onLoaded(List<VehicleCheckExt> list) {
                vehicleList.clear();
            }
        });
    }


    /**
     * Fetches pageIndex + 1 and advances pageIndex when that page arrives, so a failed page is
     * asked for again. Example: after reload pageIndex is 1, so the first load-more asks for
     * page 2 and leaves pageIndex at 2.
     */
    private void loadPage(int pageIndex) {
        // The parameter shadows the field: the request uses this copy plus one, while
        // incrementPageIndex changes the field.
        fetchPage(pageIndex + 1, new OnListLoadedListener() {
            @Override
            public void onLoaded(List<VehicleCheckExt> list) {
                incrementPageIndex();
            }
        });
    }

    private void incrementPageIndex() {
        ++pageIndex;
    }


    /**
     * Requests one page for the login account with a loading dialog; on success it parses the
     * rows, updates the has-more flag, runs the caller's listener, appends the rows to vehicleList
     * and hands that list to the adapter. Both failure callbacks only stop the spinners, so a
     * failed page changes neither the list nor pageIndex.
     */
    private void fetchPage(final int page, final OnListLoadedListener onListLoadedListener) {
        new VehicleCheckListQuery(getAppContext(), AppPreferences
                .getLoginAccountId(getAppContext())).setPage(page).withLoading(
                getString(R.string.now_loading), getActivity()).setSuccessListener(
                new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        try {
                            List<VehicleCheckExt> checkList;
                            // An empty JSON array body becomes an empty list without going through
                            // the parser.
                            if (StringUtils.isEmptyJsonArray(response.body))
                                checkList = Lists.newArrayList();
                            else {
                                checkList = JsonUtils.fromJsonList(response.body,
                                        TypeToken.get(VehicleCheckExt[].class));
                            }

                            // A full page means more may follow: with PAGE_SIZE 6, a page of 6
                            // rows keeps load-more on, while a page of 4 turns it off.
                            refreshLayout
                                    .setHasMoreData(checkList.size() >= VehicleCheckListQuery.PAGE_SIZE);
                            // Must run before addAll: reload's listener clears the old rows here,
                            // and doing it afterwards would wipe the page just added.
                            onListLoadedListener.onLoaded(checkList);
                            vehicleList.addAll(checkList);
                            vehicleAdapter.setItems(vehicleList);
                        } finally {
                            hideRefreshing();
                            hideLoadMore();
                        }
                    }
                }).setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        stopLoading();
                    }
                }).setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String errorCode, String errorMessage) {
                        stopLoading();
                    }
                }).execute();
    }

    private Context getAppContext() {
        // Needs the fragment attached, since getActivity is dereferenced directly.
        return getActivity().getApplicationContext();
    }

    /**
     * Called on a successful page with its parsed rows, before they are appended, letting reload
     * and loadPage do their part of the bookkeeping.
     */
    private interface OnListLoadedListener {
        public void onLoaded(List<VehicleCheckExt> checkList);
    }

    /**
     * Paged request for the vehicle check list; it sends the user name, the page set through
     * setPage and the fixed page size.
     */
    private static class VehicleCheckListQuery extends com.sf.framework.request.ServiceUrlRequest {

        /**
         * Rows asked for per page, and the size fetchPage compares against to decide whether
         * another page may exist.
         */
        public static final int PAGE_SIZE = 6;
        private String userName;
        private int page;

        public VehicleCheckListQuery(Context context, String username) {
            super(context);
            userName = username;
        }

        /**
         * Returns this so the call chains into withLoading and the listener setters.
         */
        public VehicleCheckListQuery setPage(int page) {
            this.page = page;
            return this;
        }

        @Override
        protected String getUrlPath() {
            return "/resource/checkVehicle/queryVehicleCheckList";
        }

        @Override
        protected Map<String, Object> getParams() {

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userName", userName);
            params.put("page", page);
            params.put("pageSize", PAGE_SIZE);
            return params;
        }
    }

    /**
     * Looks up a check record by vehicle code; it is an inner class because getParams reads the
     * login account through the fragment's getAppContext.
     */
    private class VehicleCodeQueryTask extends ServiceUrlRequest {

        private String vehicleCode;

        public VehicleCodeQueryTask(Context context, String vehicleCode) {
            super(context);
            this.vehicleCode = vehicleCode;
        }

        @Override
        protected String getUrlPath() {
            return "/resource/threeCheck/queryByVehicleCode";
        }

        @Override
        protected Map<String, Object> getParams() {

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("vehicleCode", vehicleCode);
            // This request sends the account under the key username, while the list query uses
            // userName.
            params.put("username", AppPreferences.getLoginAccountId(getAppContext()));
            return params;
        }

    }
}
