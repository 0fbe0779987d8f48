package com.lorretra.xysdk.custom.indicator;

import androidx.viewpager.widget.ViewPager;

/**
 * Ties a MagicIndicator to a ViewPager, so that the indicator follows the pager's pages.
 */
public class ViewPagerHelper {

    /**
     * The indicator is first set to the pager's current page, then hears every page change.
     */
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }
}
