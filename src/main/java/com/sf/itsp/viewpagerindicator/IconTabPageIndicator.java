package com.sf.itsp.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.app.library.logger.Logger2;
import com.sf.trtms.enterprise.R;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.PageIndicator;

/**
 * Tab strip bound to a ViewPager, with one TabView per adapter page. Page changes select the
 * matching tab, and tab clicks move the pager.
 */
public class IconTabPageIndicator extends LinearLayout implements PageIndicator {

    private static final CharSequence EMPTY_TITLE = "";

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    private final LinearLayout tabLayout;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabReselectedListener tabReselectedListener;

    private Runnable pendingAnimation;
    private int currentItem;
    private int tabWidth;
    private Context context;
    private View unReadSymbol;

    public IconTabPageIndicator(Context context) {
        this(context, null);
    }

    public IconTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setHorizontalScrollBarEnabled(false);

        // Tabs live in this inner layout, so its child count is the tab count.
        tabLayout = new LinearLayout(context, null, R.attr.tabPageIndicator);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnTabReselectedListener(OnTabReselectedListener tabReselectedListener) {
        this.tabReselectedListener = tabReselectedListener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        boolean lockExpanded = (widthMode == MeasureSpec.EXACTLY);

        final int tabCount = tabLayout.getChildCount();

        // Example: width 1080 with 4 tabs gives tabWidth 270. With one tab or an UNSPECIFIED
        // width, -1 lets tabs size themselves.
        if (tabCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            tabWidth = MeasureSpec.getSize(widthMeasureSpec) / tabCount;
        } else {
            tabWidth = -1;
        }

        int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newWidth = getMeasuredWidth();

        // When an exact width changes, the current item is applied again so the selected state is
        // refreshed.
        if (lockExpanded && oldWidth != newWidth) {
            setCurrentItem(currentItem);
        }
    }

    private void animateToTab(final int position) {
        Logger2.debug("IconTabPageIndicator", " animateToTab: " + position);
        // At most one pending runnable exists; an earlier one is removed before the new one is
        // posted.
        if (pendingAnimation != null) removeCallbacks(pendingAnimation);
        pendingAnimation = new Runnable() {
            @Override
            public void run() {
                pendingAnimation = null;
            }
        };
        post(pendingAnimation);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-posted on attach because detaching removes it.
        if (pendingAnimation != null) post(pendingAnimation);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pendingAnimation != null) removeCallbacks(pendingAnimation);
    }

    private void addTab(int index, CharSequence text, int iconResId) {
        final TabView tabView = new TabView(getContext());
        tabView.index = index;
        tabView.setOnClickListener(tabClickListener);
        tabView.setLabel(text);
        if (iconResId > 0) tabView.setIconResource(iconResId);
        // The unread badge comes from the tab whose label equals the message string. With no such
        // tab it stays null, and with several the last one wins.
        if (context.getString(R.string.message).equals(text)) {
            unReadSymbol = tabView.findViewById(R.id.unRead_symbol);
        }
        // Width 0 with weight 1 splits the strip evenly among tabs.
        tabLayout.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    public View getUnReadSymbol() {
        return unReadSymbol;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Mirrors the pager's selection onto the tabs, then forwards the event to the external
        // listener.
        setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    public void setViewPager(ViewPager view) {
        // Binding the same pager again is a no-op, so tabs are not rebuilt. The previous pager's
        // listener is cleared first.
        if (this.viewPager == view) return;
        if (this.viewPager != null) this.viewPager.setOnPageChangeListener(null);

        final PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            // Checked before attaching the listener, so a pager without an adapter is never bound.
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        view.setOnPageChangeListener(this);
        this.viewPager = view;
        populateTabs();
    }

    /**
     * Requires a bound pager. It rebuilds every tab from the adapter, so call it again after the
     * adapter's pages change.
     */
    public void populateTabs() {
        tabLayout.removeAllViews();

        final PagerAdapter adapter = viewPager.getAdapter();
        final IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;

        int tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes empty text on the label.
            if (title == null) title = EMPTY_TITLE;
            // 0 means no icon; non-positive ids are skipped when the tab is built.
            int iconResId = iconAdapter != null ? iconAdapter.getIconResId(i) : 0;
            addTab(i, title, iconResId);
        }

        if (currentItem > tabCount) {
            currentItem = tabCount - 1;
        }
        setCurrentItem(currentItem);
        requestLayout();
    }

    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    /**
     * Throws when no pager is bound. item is not range-checked, and a value with no matching tab
     * leaves every tab unselected.
     */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }

        currentItem = item;
        viewPager.setCurrentItem(item, false);

        final int tabCount = tabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = tabLayout.getChildAt(i);

            final boolean isSelected = (i == item);
            child.setSelected(isSelected);

            if (isSelected) {
                animateToTab(item);
            }
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Finds the message tab by its label text. Returns -1 and logs an error when there is none.
     */
    public int getMessageTabPosition() {
        for (int position = 0; position < tabLayout.getChildCount(); position++) {
            View view = tabLayout.getChildAt(position);
            TextView textView = (TextView) view.findViewById(R.id.tab_text);
            String labelText = textView.getText().toString();
            if (labelText.equals(context.getString(R.string.message))) {
                return position;
            }
        }
        Log.e("IconTabPageIndicator", context.getString(R.string.no_msg_tab));
        return -1;
    }

    private class TabView extends LinearLayout {

        private int index;
        private TextView labelView;
        private ImageView iconView;

        public TabView(Context context) {
            super(context, null, R.attr.tabView);

            View root = View.inflate(context, R.layout.tab_view, null);
            iconView = (ImageView) root.findViewById(R.id.tab_image);
            labelView = (TextView) root.findViewById(R.id.tab_text);

            addView(root);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The second pass forces every tab to exactly tabWidth when it is positive, so tabs
            // share the width equally.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (tabWidth > 0) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(tabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }

        public void setLabel(CharSequence label) {
            labelView.setText(label);
        }

        public void setIconResource(int iconResId) {
            if (iconResId > 0) iconView.setImageResource(iconResId);
        }

        public int getIndex() {
            return index;
        }

    }

    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final TabView tabView = (TabView) view;
            // Read before moving the pager, so reselection fires only when the tapped tab was
            // already current.
            final int oldSelected = viewPager.getCurrentItem();
            final int newSelected = tabView.getIndex();
            viewPager.setCurrentItem(newSelected, false);
            if (oldSelected == newSelected && tabReselectedListener != null) {
                tabReselectedListener.onTabReselected(newSelected);
            }
        }
    };

}
