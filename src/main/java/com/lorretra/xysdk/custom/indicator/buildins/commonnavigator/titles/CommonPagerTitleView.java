/*
 * Acts as a navigator title that is a frame around one content view, with the title behaviour
 * supplied by a listener: each IPagerTitleView call is handed to that listener with the same
 * arguments. Without a listener the content still shows but never changes with the pager.
 */
package com.lorretra.xysdk.custom.indicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.lorretra.xysdk.custom.indicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A title whose look is any content view; it passes the navigator's calls on to its
 * OnPagerTitleChangeListener, which changes the content to match.
 */
public class CommonPagerTitleView extends FrameLayout implements IPagerTitleView {

    /**
     * While null, all four title callbacks are silently dropped.
     */
    private OnPagerTitleChangeListener onPagerTitleChangeListener;

    public CommonPagerTitleView(Context context) {
        super(context);
    }

    /**
     * Replaces the content; it fills the title.
     */
    public void setContentView(View contentView) {
        // Clearing first keeps at most one content child; passing null leaves the title empty.
        removeAllViews();
        if (contentView != null) {
            // Filling the frame makes the content take whatever size the navigator's layout gives
            // the title, wrap or equal share.
            addView(contentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnPagerTitleChangeListener(OnPagerTitleChangeListener onPagerTitleChangeListener) {
        // Replaces any earlier listener, since only one is held; null stops the forwarding.
        this.onPagerTitleChangeListener = onPagerTitleChangeListener;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (onPagerTitleChangeListener != null) {
            onPagerTitleChangeListener.onSelected(index, totalCount);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (onPagerTitleChangeListener != null) {
            onPagerTitleChangeListener.onDeselected(index, totalCount);
        }
    }

    /**
     * Percent and direction are forwarded untouched, so the listener gets the same range described
     * on IPagerTitleView.
     */
    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (onPagerTitleChangeListener != null) {
            onPagerTitleChangeListener.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (onPagerTitleChangeListener != null) {
            onPagerTitleChangeListener.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    /**
     * Mirrors IPagerTitleView method for method, letting the listener react without itself being a
     * view.
     */
    public interface OnPagerTitleChangeListener {
        void onSelected(int index, int totalCount);

        void onDeselected(int index, int totalCount);

        void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

        void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
    }
}
