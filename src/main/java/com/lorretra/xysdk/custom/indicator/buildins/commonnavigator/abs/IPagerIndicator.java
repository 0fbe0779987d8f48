package com.lorretra.xysdk.custom.indicator.buildins.commonnavigator.abs;

/**
 * A view drawn beneath the titles of the navigator strip (for example a line under the selected
 * title), told about every page change of the pager.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
