/*
 * A banner that holds a ViewPager and, optionally, a HintView page indicator pinned to the bottom
 * centre. A main-thread runnable moves to the next page every delay milliseconds and posts itself
 * again. restart cancels any pending run and posts a new one, but only while the view is attached,
 * so a single chain runs and it stops on detach. For a LoopPagerAdapter, positions are reduced
 * modulo its real count before they reach the indicator.
 */
package com.lorretra.xymarket.customs.rollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorretra.xymarket.customs.rollviewpager.adapter.LoopPagerAdapter;

import java.lang.reflect.Field;

/**
 * A banner: a ViewPager that turns to the next page every play delay, with a page indicator
 * (HintView) at the bottom centre.
 */
public class RollPagerView extends RelativeLayout {

    private final ViewPager viewPager;
    private View hintView;
    private int delay = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // Wraps to the first page after the last one. With 5 pages and item 4 showing,
                // nextItem is 5, which is not below 5, so it goes to 0.
                int nextItem = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(nextItem < adapter.getCount() ? nextItem : 0);
            }
            // Posts itself again every time, even with one page or none, so the timer keeps
            // running while attached.
            handler.postDelayed(this, delay);
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // The pager needs an id, for instance so it can save and restore its state.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView instanceof HintView && viewPager.getAdapter() != null) {
                    ((HintView) hintView).setCurrent(realPosition(position));
                }
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setPlayDelay(int delay) {
        this.delay = delay;
        // Reschedules at once, so the new delay applies to the next turn.
        restart();
    }

    /** How long one page turn takes, in ms. */
    public void setAnimationDurtion(final int duration) {
        // Replaces the ViewPager's private scroller with one that ignores the requested duration
        // and always uses the given one, keeping the pager's own interpolator. If the fields
        // cannot be reached, the stack trace is printed and the default timing stays.
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            scroller.set(viewPager, new Scroller(getContext(), (Interpolator) interpolator.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        if (adapter instanceof LoopPagerAdapter) {
            // Starts the pager at the position the looping adapter asks for, without animating.
            viewPager.setCurrentItem(((LoopPagerAdapter) adapter).startPosition(), false);
        }
        initHint();
        restart();
    }

    public void setHintView(HintView hint) {
        if (hintView != null) {
            removeView(hintView);
        }
        // The hint must also be a View, or this cast throws.
        hintView = (View) hint;
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(hintView, lp);
        initHint();
    }

    private void initHint() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (hintView instanceof HintView && adapter != null) {
            ((HintView) hintView).initView(realCount(), 1);
            ((HintView) hintView).setCurrent(realPosition(viewPager.getCurrentItem()));
        }
    }

    private int realCount() {
        PagerAdapter adapter = viewPager.getAdapter();
        // Only a looping adapter reports a real count different from its page count, so other
        // adapters use getCount directly.
        return adapter instanceof LoopPagerAdapter ? ((LoopPagerAdapter) adapter).getRealCount() : adapter.getCount();
    }

    private int realPosition(int position) {
        int count = realCount();
        // Maps a pager position onto the real pages. For example, with 3 real pages, position 7
        // shows as 1. A count of 0 gives 0, which avoids division by zero.
        return count == 0 ? 0 : position % count;
    }

    private void restart() {
        handler.removeCallbacks(next);
        // While detached nothing is posted; onAttachedToWindow starts the timer later.
        if (isAttachedToWindow()) {
            handler.postDelayed(next, delay);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the auto-turn so the runnable does not keep running after the view leaves the
        // window.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
