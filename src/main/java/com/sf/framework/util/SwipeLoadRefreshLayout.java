/*
 * Combines pull-to-refresh with load-more-on-scroll for a ListView. setLoadMoreListView attaches a
 * footer and registers this layout as the scroll listener; when scrolling stops at the last row
 * with no refresh or load running and more data available, the loading flag is set, the footer
 * shows progress and the OnLoadMoreListener is called. The host then reports the outcome through
 * setHasMoreData and must call resetLoading, since nothing else clears the flag and no further
 * load fires until it is cleared. Pull-down is blocked while loading.
 */
package com.sf.framework.util;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sf.trtms.enterprise.R;

/**
 * 带有下拉刷新，滚动加载功能的layout
 */
public class SwipeLoadRefreshLayout extends SwipeRefreshLayout implements
        ListView.OnScrollListener {
    private boolean hasMoreData = true;
    private boolean loading = false;
    private View footerView;
    private ProgressBar progressBar;
    private ListView loadMoreListView;
    private TextView tipView;
    private OnLoadMoreListener loadMoreListener;

    public SwipeLoadRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColorScheme();

        // Inflated without a parent so it can be added to the list later; its progress bar and tip
        // view are reused for every load.
        footerView = LayoutInflater.from(context).inflate(R.layout.list_view_footer, null);
        progressBar = (ProgressBar) footerView.findViewById(R.id.load_progress);
        tipView = (TextView) footerView.findViewById(R.id.load_progress_tip);
    }

    public void setLoadMoreListView(ListView listView) {
        this.loadMoreListView = listView;
        // Added as a non-selectable footer, which still counts in the list's getCount.
        listView.addFooterView(footerView, null, false);
        listView.setOnScrollListener(this);
    }

    private void initColorScheme() {
        setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    /**
     * Not allow pull down while loading more.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled;
        // While a load-more runs, touches are swallowed and any refresh indicator is cleared, so a
        // pull-down cannot start a refresh at the same time.
        if (loadMoreListView != null && loading) {
            setRefreshing(false);
            handled = false;
        } else {
            handled = super.onTouchEvent(event);
        }
        return handled;
    }

    public void setHasMoreData(boolean hasMore) {
        hasMoreData = hasMore;
        // True only when not loading and more data exists, e.g. loading false and hasMore true
        // hides both footer views.
        if (!(loading || !hasMore)) {
            progressBar.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
        }

        // With no more data the no-more text shows whatever the loading state; with loading and
        // more data the loading tip is shown again below.
        if (!hasMore) {
            tipView.setText(getContext().getString(R.string.load_more_footer_no_more_data));
            tipView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

        if (loading && hasMore) {
            showLoadingTip();
        }
    }

    private void showLoadingTip() {
        tipView.setText(getContext().getString(R.string.load_progress_tip));
        tipView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void resetLoading() {
        loading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // Because the footer is the last position, getCount() - 1 is reached only once the
            // footer is on screen; scroll stops anywhere else do nothing.
            if (view.getLastVisiblePosition() == (view.getCount() - 1) && !isRefreshing() &&
                    !loading && loadMoreListener != null && hasMoreData) {
                // The flag is set before the listener runs, so another idle scroll during the
                // callback cannot start a second load.
                loading = true;
                showLoadingTip();
                loadMoreListener.onLoadMore();
                return;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    public void setOnLoadMoreListener(OnLoadMoreListener l) {
        loadMoreListener = l;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
