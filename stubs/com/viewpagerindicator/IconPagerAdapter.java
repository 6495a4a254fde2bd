package com.viewpagerindicator;

/**
 * Stand-in for ViewPagerIndicator's IconPagerAdapter (Jake Wharton's library; Maven Central
 * serves no jar of it): a pager adapter that names an icon for each page.
 */
public interface IconPagerAdapter {

    int getIconResId(int index);
}
