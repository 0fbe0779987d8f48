package com.lorretra.xysdk.custom.indicator.buildins.commonnavigator.abs;

/**
 * A title in the navigator strip. It hears when its page is selected or deselected and, while the
 * pager scrolls, how far its page has been entered or left (0 to 1).
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * @param leavePercent 0 while the page is fully shown, 1 once it has been left
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /**
     * @param enterPercent 0 while the page is away, 1 once it is fully shown
     */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
