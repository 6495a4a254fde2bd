/*
 * Lists banks matching a search keyword ten at a time and returns the tapped bank to the caller.
 * pageIndex is the one piece of shared paging state. Refresh and the search key reset it to 1,
 * load-more raises it before the request, and each failure or empty page steps it back so the next
 * load-more asks for the same page again. Page 1 replaces the adapter's items, while later pages
 * append to them. A tapped row is returned as a Serializable extra and the screen finishes.
 */
package com.sf.carrier.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.carrier.adapters.SelectBankAdapter;
import com.sf.carrier.adapters.SimpleTextWatcher;
import com.sf.carrier.domain.bean.BankInfoBean;
import com.sf.carrier.request.BankDataRequest;
import com.sf.framework.NavigationBarNew;
import com.sf.framework.activities.CheckCarListFragment;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.refreshloadmoreview.RefreshLoadMoreLayout;
import com.sf.trtms.enterprise.R;

import java.io.Serializable;
import java.util.List;

/**
 * 选择银行
 */
public class SelectBankActivity extends TrtmsBaseActivity implements RefreshLoadMoreLayout.OnRefreshLoadMoreListener {
    private ListView listView;
    private EditText plateNumEdit;
    private ImageView clearButton;
    private SelectBankAdapter adapter;
    /**
     * 1-based number of the last requested page; decrementPage keeps it at 1 or above.
     */
    private int pageIndex = 1;
    private RefreshLoadMoreLayout refreshLayout;
    private View emptyResultBg;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bank);
        bindViews();
        bindListeners();

        // The first request runs with the empty search text and page 1.
        requestBankList();
    }

    /**
     * 按搜索关键字分页加载银行列表
     */
    private void requestBankList() {
        // Page size is fixed at 10 here and must match the pageSize check in the success path.
        new BankDataRequest(this)
                .setQuery(getSearchText(), pageIndex, 10)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        List<BankInfoBean> resultList = JsonUtils.fromJsonList(response.body,
                                TypeToken.get(BankInfoBean[].class));

                        // An empty or null page is handled like a failure: no more data, the page
                        // steps back, and on the first page the empty background replaces the list.
                        if (resultList == null || resultList.isEmpty()) {//服务端返回数据为空的情况
                            showLoadError();
                        } else {
                            showEmptyState(true);
                            List<BankInfoBean> bankInfoBeans = adapter.getItems();
                            // A first page replaces what the list held, e.g. after a new search.
                            // Later pages append, so 10 items followed by a 4-item second page
                            // show 14 and mark the end.
                            if (pageIndex == 1 && !bankInfoBeans.isEmpty()) {
                                bankInfoBeans.clear();
                            }

                            bankInfoBeans.addAll(resultList);
                            adapter.setItems(bankInfoBeans);

                            int pageSize = 10;
                            // With a page size of 10, the end of the list is flagged when a
                            // page returns fewer than 10 items.
                            boolean noMoreData = resultList.size() < pageSize;
                            refreshLayout.setNoMoreData(noMoreData);


                            finishRefresh();
                        }
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        ToastUtil.showLongToast(message);
                        // Steps the page back: a failed load-more of page 3 leaves pageIndex at 2,
                        // so the next load-more asks for 3 again. On page 1 it stays 1.
                        decrementPage();
                        finishRefresh();
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String code, String message) {
                        ToastUtil.showLongToast(message);
                        decrementPage();
                        finishRefresh();
                    }
                })
                .execute();

    }


    /**
     * true shows the list and hides the empty background; false does the reverse.
     */
    private void showEmptyState(boolean hasResult) {
        emptyResultBg.setVisibility(hasResult ? View.GONE : View.VISIBLE);
        listView.setVisibility(hasResult ? View.VISIBLE : View.GONE);
    }


    private void bindListeners() {
        plateNumEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Typing only toggles the clear button; a search runs on the keyboard's search
                // action.
                clearButton.setVisibility(TextUtils.isEmpty(getSearchText()) ? View.GONE : View.VISIBLE);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text does not reload the list; the old results stay until the next
                // search or refresh.
                plateNumEdit.setText("");
            }
        });

        plateNumEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a new first-page query and consumes the event;
                // other actions return false and are not consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageIndex = 1;
                    requestBankList();
                    return true;
                }
                return false;
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Returns the tapped BankInfoBean under "intent_key_for_select_bank"; the cast
                // requires the adapter's item to be Serializable.
                intent.putExtra("intent_key_for_select_bank", (Serializable) adapter.getItem(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void bindViews() {
        clearButton = (ImageView) findViewById(R.id.clear_search_box);
        plateNumEdit = (EditText) findViewById(R.id.plate_num_edit_text);
        NavigationBarNew mNavigationBar = (NavigationBarNew) findViewById(R.id.navigation_bar);
        mNavigationBar.setTitle(R.string.select_bank);
        emptyResultBg = findViewById(R.id.empty_result_bg);

        adapter = new SelectBankAdapter(this);
        listView = (ListView) findViewById(R.id.recycler_view);
        listView.setAdapter(adapter);

        refreshLayout = (RefreshLoadMoreLayout) findViewById(R.id.refreshLayout);
        refreshLayout.init(new RefreshLoadMoreLayout.LayoutBuilder(this)
                .setTargetClass(CheckCarListFragment.class)
                .build()
        );


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("intent_key_for_select_bank", (Serializable) adapter.getItem(position));
                setResult(RESULT_OK, intent);
            }
        });

    }

    private String getSearchText() {
        return plateNumEdit.getText().toString().trim();
    }

    @Override
    public void onRefresh() {//刷新数据重置page
        pageIndex = 1;
        requestBankList();

    }

    private void showLoadError() {
        refreshLayout.setNoMoreData(true);
        // Evaluated before decrementPage so it sees the page that came back empty. Only a first
        // page shows the empty background, while a later empty page keeps the loaded list.
        showEmptyState(pageIndex > 1);
        decrementPage();
        finishRefresh();

    }

    /**
     * Lowers the page by one but never below 1: from 1 it goes to 0 and back to 1.
     */
    private void decrementPage() {
        pageIndex--;
        if (pageIndex < 1) {
            pageIndex++;
        }
    }

    /**
     * Stops both indicators, since the same request serves refresh and load-more.
     */
    private void finishRefresh() {
        refreshLayout.stopRefresh();
        refreshLayout.stopLoadMore();
    }

    @Override
    public void onLoadMore() {//加载更多数据page++
        // Raised before the request; the failure and empty-page paths undo it.
        pageIndex++;
        requestBankList();

    }


}
