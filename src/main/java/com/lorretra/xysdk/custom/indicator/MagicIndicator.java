/*
 * Holds at most one navigator as its only child and forwards the three pager callbacks to it,
 * dropping them while no navigator is set.
 */
package com.lorretra.xysdk.custom.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorretra.xysdk.custom.indicator.buildins.commonnavigator.CommonNavigator;

/**
 * The container of a page-title navigator. It fills itself with the navigator and passes the
 * pager's page changes on to it (see ViewPagerHelper.bind).
 */
public class MagicIndicator extends FrameLayout {

    /**
     * Null until setNavigator receives a non-null navigator, and again after setNavigator(null).
     */
    private CommonNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(CommonNavigator navigator) {
        // Returning here keeps the current navigator attached instead of removing it and adding it
        // again.
        if (this.navigator == navigator) {
            return;
        }
        // Clears every child, not only the old navigator, so setNavigator(null) leaves the
        // container empty.
        removeAllViews();
        this.navigator = navigator;
        if (navigator != null) {
            addView(navigator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Arguments pass through unchanged; the navigator works out which titles to enter and leave.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }
}
