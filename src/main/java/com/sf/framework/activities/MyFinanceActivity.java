/*
 * Shows the logged-in account's finance records as a paged list of 15 per page, with
 * pull-to-refresh and load-more. Both gestures change pageNumber and then call loadPage, and the
 * request reads that field for its page parameter. A success replaces the list on page 1 and
 * appends to financeDetails on later pages. An empty body or a failure calls rollbackPage to undo
 * the page step, so the same page can be asked for again. Each path except a dropped stale
 * response ends in stopRefreshing, and tapping a row opens the detail screen for that record's
 * task id.
 */
package com.sf.framework.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.network.http.ApiResponse;
import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.contacts.domain.FinanceDetail;
import com.sf.framework.TransitApplication;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.ServiceUrlRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.SwipeLoadRefreshLayout;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.BaseCustomizeView;
import com.sf.itsp.util.AppPreferences;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的财务
 */

public class MyFinanceActivity extends NavigationActivity {

    /**
     * Page to request next, starting at 1. Refresh resets it to 1, load-more increments it, and
     * rollbackPage steps it back but never below 1.
     */
    private int pageNumber = 1;
    private FinanceAdapter adapter;
    private SwipeLoadRefreshLayout refreshLayout;
    /**
     * Records gathered across all loaded pages; later pages are appended here and the whole list
     * is handed to the adapter.
     */
    private List<FinanceDetail> financeDetails = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initList must run before loadPage, because the request callbacks use the refreshLayout
        // and adapter it assigns.
        initList();
        loadPage();
    }

    @Override
    protected int getTitleRes() {
        return R.string.my_finance;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.my_finance_view;
    }

    private void initList() {
        ListView listView = (ListView) findViewById(R.id.finance_list_view);
        refreshLayout = (SwipeLoadRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        adapter = new FinanceAdapter(getApplicationContext());
        listView.setAdapter(adapter);
        refreshLayout.setLoadMoreListView(listView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts over at page 1, whose success path replaces the list instead of
                // appending to it.
                pageNumber = 1;
                loadPage();
            }
        });
        refreshLayout.setOnLoadMoreListener(new SwipeLoadRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advances before the request so getParams sends the next page; e.g. with page 2
                // shown this asks for page 3, and a failure rolls it back to 2.
                pageNumber += 1;
                loadPage();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because loadPage only hands the adapter lists of FinanceDetail.
                FinanceDetail finance = (FinanceDetail) adapter.getItem(position);
                Intent intent = new Intent(getApplicationContext(), FinanceDetailActivity.class);
                intent.putExtra("driverTaskId", finance.getDriverTaskId());
                startActivity(intent);
            }
        });
    }

    private void loadPage() {
        // Captures the page this request is for, so the success callback can compare it with
        // pageNumber when the answer arrives.
        final int requestedPage = pageNumber;
        new FinanceListRequest(TransitApplication.getInstance().getApplicationContext())
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        // A response for a page that is no longer the current one is dropped.
                        if (requestedPage != pageNumber) {
                            return;
                        }
                        if (StringUtils.isBlank(apiResponse.body)) {
                            // On page 1 an empty answer clears the shown list; on later pages the
                            // rows already loaded stay.
                            if (pageNumber == 1) {
                                financeDetails.clear();
                                adapter.setItems(financeDetails);
                            }
                            refreshLayout.setHasMoreData(false);
                            // Steps back so the next load-more asks for this same page again; on
                            // page 1 the clamp keeps it at 1.
                            rollbackPage();
                            stopRefreshing();
                        } else {
                            List<FinanceDetail> finances = JsonUtils.fromJsonList(apiResponse.body,
                                    com.google.gson.reflect.TypeToken.get(FinanceDetail[].class));
                            // A full page of 15, matching pageSize in getParams, means more may
                            // follow; e.g. 15 records keep load-more on, 9 turn it off.
                            refreshLayout.setHasMoreData(finances.size() >= 15);
                            // Page 1 replaces everything: the adapter gets the new records, and
                            // financeDetails is refilled with the same records so later pages can
                            // append to them.
                            if (pageNumber == 1) {
                                if (!financeDetails.isEmpty()) {
                                    financeDetails.clear();
                                }
                                adapter.setItems(finances);
                                financeDetails.addAll(finances);
                            } else {
                                // Later pages append and pass the whole accumulated list to the
                                // adapter.
                                financeDetails.addAll(finances);
                                adapter.setItems(financeDetails);
                            }
                            stopRefreshing();
                        }
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String code, String msg) {
                        // Both failure kinds show the given message and undo the page step, the
                        // same way the blank-body case does.
                        ToastUtil.showLongToast(msg);
                        rollbackPage();
                        stopRefreshing();
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String code, String msg) {
                        ToastUtil.showLongToast(msg);
                        rollbackPage();
                        stopRefreshing();
                    }
                }).execute();
    }


    /**
     * Clears both indicators, the pull-to-refresh spinner and the load-more state, since either
     * gesture may have started the request.
     */
    private void stopRefreshing() {
        hideRefreshSpinner();
        resetLoading();
    }

    private void resetLoading() {
        if (refreshLayout != null) {
            refreshLayout.resetLoading();
        }
    }

    private void hideRefreshSpinner() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 请求失败将请求页减一
     */
    private void rollbackPage() {
        // e.g. pageNumber 4 becomes 3, while pageNumber 1 becomes 0 and is put back to 1.
        pageNumber -= 1;
        if (pageNumber < 1) {
            pageNumber += 1;
        }
    }

    /**
     * Bill-list request whose parameters come from the activity's login account and current page.
     */
    private class FinanceListRequest extends ServiceUrlRequest {

        public FinanceListRequest(Context context) {
            super(context);
        }

        @Override
        protected String getUrlPath() {
            return "/resource/bill/extranlly/query";
        }

        @Override
        protected Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<>();
            params.put("username", AppPreferences.getLoginAccountId(context));
            // Reads pageNumber when the parameters are built, not a value fixed at construction,
            // so pageNumber must already be set when execute is called.
            params.put("page", pageNumber);
            // Must stay equal to the 15 the success callback uses to decide whether more pages
            // exist.
            params.put("pageSize", 15);
            return params;
        }
    }

    private class FinanceAdapter extends ItemListAdapter {

        @Override
        protected View createView(ViewGroup parent) {
            return createItemView(parent);
        }

        @Override
        protected void bindView(View view, int position) {
            // The cast holds because createView only returns FinanceItemHolder instances.
            bindItem((FinanceItemHolder) view, position);
        }

        public FinanceAdapter(Context context) {
            super(context);
        }

        protected void bindItem(FinanceItemHolder itemHolder, int position) {
            FinanceDetail detail = (FinanceDetail) this.getItem(position);
            itemHolder.bindData(detail);
        }

        protected FinanceItemHolder createItemView(ViewGroup parent) {
            return new FinanceItemHolder(this.context);
        }
    }

    /**
     * Row view for one record, showing a formatted task number and a signed amount.
     */
    private class FinanceItemHolder extends BaseCustomizeView {

        private TextView tradeNumberView;
        private TextView incomeView;

        public FinanceItemHolder(Context pContext) {
            super(pContext);
        }

        @Override
        public int getLayoutId() {
            return R.layout.finance_item_view;
        }

        @Override
        public void onViewInflated(View view) {
            this.tradeNumberView = (TextView) view.findViewById(R.id.trade_number);
            // bindData writes to these two fields, so they must be set here first.
            this.incomeView = (TextView) view.findViewById(R.id.income_view);

        }

        public void bindData(FinanceDetail detail) {
            this.tradeNumberView.setText(StringUtils.formatNineDigits(detail.getDriverTaskId()));
            // Only positive amounts get a "+" prefix; zero and negative amounts are shown just as
            // toTrimmedDecimal formats them.
            this.incomeView.setText(String.format(detail.getAmount() > 0 ? "+%s" : "%s",
                    StringUtils.toTrimmedDecimal(detail.getAmount())));
        }
    }
}
