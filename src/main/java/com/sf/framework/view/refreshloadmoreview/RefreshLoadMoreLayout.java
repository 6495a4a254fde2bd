/*
 * Wraps a list in a swipe-to-refresh layout that calls the listener's onRefresh on a pull and its
 * onLoadMore when scrolling stops at the list's bottom. Three flags decide load-more: the caller
 * sets canLoadMore and noMoreData, and loadingMore is set here on a trigger and cleared by
 * stopLoadMore or reset. Each change redraws a footer, present only for a ListView child, that
 * shows a loading tip with a spinner, a no-more-data tip, or nothing. init must run after the list
 * child is in place and before scrolling, since it finds the list and installs the scroll
 * listener.
 */
package com.sf.framework.view.refreshloadmoreview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sf.trtms.enterprise.R;

/**
 * Pull-down refresh around a list, and load-more when the list is scrolled to its end. The
 * listener is given through {@link #init(LayoutBuilder)}.
 */
public class RefreshLoadMoreLayout extends SwipeRefreshLayout
        implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    public interface OnRefreshLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Carries the listener into init. build returns the builder itself.
     */
    public static class LayoutBuilder {
        private final OnRefreshLoadMoreListener listener;

        public LayoutBuilder(OnRefreshLoadMoreListener listener) {
            this.listener = listener;
        }

        /** The screen or fragment the layout belongs to. */
        public LayoutBuilder setTargetClass(Class<?> targetClass) {
            return this;
        }

        public LayoutBuilder build() {
            return this;
        }
    }

    private OnRefreshLoadMoreListener listener;
    private AbsListView listView;
    private View footerView;
    private ProgressBar footerProgress;
    private TextView footerTip;
    /**
     * Set by the caller; load-more fires only while this is true.
     */
    private boolean canLoadMore;
    /**
     * Blocks further load-more until reset or setNoMoreData(false).
     */
    private boolean noMoreData;
    /**
     * True from a load-more trigger until stopLoadMore or reset, so only one page is requested at
     * a time.
     */
    private boolean loadingMore;

    public RefreshLoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(LayoutBuilder builder) {
        listener = builder.listener;
        setOnRefreshListener(this);
        // If several children are lists, the last one found is used.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AbsListView) {
                listView = (AbsListView) getChildAt(i);
            }
        }
        if (listView != null) {
            listView.setOnScrollListener(this);
            if (listView instanceof ListView) {
                // Inflated with no parent, because addFooterView supplies the layout. It is added
                // as not selectable, so a tap on it does not act as an item click.
                footerView = LayoutInflater.from(getContext()).inflate(R.layout.list_view_footer, null);
                footerProgress = (ProgressBar) footerView.findViewById(R.id.load_progress);
                footerTip = (TextView) footerView.findViewById(R.id.load_progress_tip);
                ((ListView) listView).addFooterView(footerView, null, false);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /** Shows the refresh spinner and, after the delay, asks the listener to refresh. */
    public void autoRefresh(long delayMillis) {
        // Runs on the UI thread after the delay. Both the spinner and the listener's onRefresh
        // start together then.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshing(true);
                onRefresh();
            }
        }, delayMillis);
    }

    /** Shows the refresh spinner only; the caller loads. */
    public void showRefreshing() {
        setRefreshing(true);
    }

    public void stopRefresh() {
        setRefreshing(false);
    }

    public void stopLoadMore() {
        // The caller must call this when a page arrives, or load-more stays blocked.
        loadingMore = false;
        updateFooter();
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        updateFooter();
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        updateFooter();
    }

    /** Back to the state before the first page: more data may come and nothing is loading. */
    public void reset() {
        noMoreData = false;
        loadingMore = false;
        updateFooter();
    }

    public void notifyDataChanged() {
        updateFooter();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only when scrolling has stopped, load-more is allowed and not finished, no load or
        // refresh is running, and the list is at its bottom. So from here a load-more never starts
        // during a refresh.
        if (scrollState == SCROLL_STATE_IDLE && canLoadMore && !noMoreData && !loadingMore
                && !isRefreshing() && listener != null && AbsListViewScrollUtil.isAtBottom(view)) {
            // Set before calling the listener, so a scroll stop during the listener's work cannot
            // trigger a second request.
            loadingMore = true;
            updateFooter();
            listener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void updateFooter() {
        if (footerView == null) {
            return;
        }
        // Loading takes precedence over no-more-data.
        if (loadingMore) {
            footerTip.setText(R.string.load_progress_tip);
            footerTip.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.VISIBLE);
        } else if (noMoreData && listView.getCount() > 1) { // the footer itself counts one
            footerTip.setText(R.string.load_more_footer_no_more_data);
            footerTip.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.GONE);
        } else {
            footerTip.setVisibility(View.GONE);
            footerProgress.setVisibility(View.GONE);
        }
    }
}
