/*
 * Puts a hidden hint row above and below its one inflated child, which must be a scrolling view. A
 * vertical drag longer than four touch slops is intercepted only when that child can scroll no
 * further in that direction. When the finger lifts, the drag direction decides whether the
 * listener's onRefresh or onLoadMore is called. A busy flag blocks further pulls until the caller
 * reports the outcome through refreshFinish or loadmoreFinish; the outcome hint then shows for 500
 * ms before the flag clears.
 */
package com.lorretra.xymarket.customs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps one scrolling view: pulled down at its top it asks its listener to refresh, pulled up at
 * its end to load more; refreshFinish/loadmoreFinish (SUCCEED or FAIL) end that, showing the
 * outcome for a moment.
 */
public class PullToRefreshLayout extends LinearLayout {

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener listener;
    private TextView header;
    private TextView footer;
    private View content;
    private final int slop;
    private float downY;
    private boolean busy;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Four times the system touch slop, so that ordinary scrolling is not taken for a pull.
        slop = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must run before the hints are added, because afterwards child 0 would be the header.
        content = getChildAt(0);
        header = hint();
        footer = hint();
        addView(header, 0);
        addView(footer);
    }

    private TextView hint() {
        TextView hint = new TextView(getContext());
        hint.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        hint.setPadding(0, pad, 0, pad);
        hint.setVisibility(GONE);
        return hint;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down position is stored for both the intercept check and the direction decision
            // in onTouchEvent.
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !busy && content != null) {
            float dy = ev.getY() - downY;
            // A downward pull counts only when the content is already at its top, and an upward
            // pull only when it is at its end. Otherwise the child keeps the gesture and scrolls
            // normally.
            return (dy > slop && !content.canScrollVertically(-1)) || (dy < -slop && !content.canScrollVertically(1));
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This runs once the layout has taken the gesture. Only the finger-up event starts work,
        // and busy guarantees just one refresh or load at a time.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && !busy && listener != null) {
            busy = true;
            if (ev.getY() > downY) {
                show(header, "正在刷新…");
                listener.onRefresh(this);
            } else {
                show(footer, "正在加载…");
                listener.onLoadMore(this);
            }
        }
        return true;
    }

    private void show(TextView hint, String text) {
        hint.setText(text);
        hint.setVisibility(VISIBLE);
    }

    private void finish(final TextView hint, String text) {
        // Returns quietly if the hints do not exist yet, before inflation finishes.
        if (hint == null) {
            return;
        }
        show(hint, text);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                hint.setVisibility(GONE);
                // Only here, after the 500 ms display, do new pulls become possible again.
                busy = false;
            }
        }, 500);
    }

    public void refreshFinish(int refreshResult) {
        // Any value other than SUCCEED shows the failure text.
        finish(header, refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
    }

    public void loadmoreFinish(int refreshResult) {
        finish(footer, refreshResult == SUCCEED ? "加载成功" : "加载失败");
    }
}
