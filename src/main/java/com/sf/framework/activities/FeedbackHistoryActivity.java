/*
 * Shows the user's past feedback in a list that loads once on creation and again on each
 * pull-to-refresh. Every successful load parses the response body into FeedbackInformation items
 * and replaces the adapter's contents before stopping the spinner. Every failure path goes through
 * showError, which stops the refresh spinner and shows a long toast, so the spinner is not left
 * running after any callback shown here.
 */
package com.sf.framework.activities;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.contacts.domain.FeedbackInformation;
import com.sf.framework.adapter.FeedbackHistoryAdapter;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.QueryFeedbackRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ToastUtil;
import com.sf.trtms.enterprise.R;

import java.util.List;

public class FeedbackHistoryActivity extends NavigationActivity {
    private FeedbackHistoryAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initList must run before setupRefresh because it assigns refreshLayout, which
        // setupRefresh and every load callback use.
        initList();
        setupRefresh();
        loadHistory();
    }
    private void initList() {
        ListView listView = (ListView) findViewById(R.id.history_list_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        adapter = new FeedbackHistoryAdapter(this);
        listView.setAdapter(adapter);
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHistory();
            }
        });
    }

    private void loadHistory() {
        new QueryFeedbackRequest(getApplicationContext()).setSuccessListener(new SuccessCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                // A response flagged as unsuccessful shows the server's own message instead of
                // touching the list; the old items stay visible.
                if(response.success){
                    List<FeedbackInformation> list = JsonUtils.fromJson(response.body, new TypeToken<List<FeedbackInformation>>(){});
                    adapter.setItems(list);
                    adapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                }else{
                    showError(response.message);
                }
            }
        }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String s, String s1) {
                showError(getString(R.string.request_fail));
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String s, String s1) {
                showError(getString(R.string.net_error));
            }
        }).execute();
    }

    private void showError(String error) {
        refreshLayout.setRefreshing(false);
        ToastUtil.showLongToast(error);
    }

    @Override
    protected int getTitleRes() {
        return R.string.feedback_history_title;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_feedback_history;
    }
}
