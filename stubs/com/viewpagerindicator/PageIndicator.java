package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * Stand-in for ViewPagerIndicator's PageIndicator (Jake Wharton's library; Maven Central serves
 * no jar of it): an indicator that follows the page changes of the ViewPager it is bound to.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
