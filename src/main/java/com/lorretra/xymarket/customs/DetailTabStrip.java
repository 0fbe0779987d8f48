/*
 * Draws a row of tab titles above a ViewPager, one per adapter page, each taking an equal share of
 * the width. setViewPager links the two: it registers a page listener and builds the tabs through
 * notifyDataSetChanged. Taps call setCurrentItem, and page changes call select. select records the
 * current index, recolours the titles and triggers onDraw, which paints the underline under that
 * tab.
 */
package com.lorretra.xymarket.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The tabs above a ViewPager: one title per page, sharing the width, the current one coloured and
 * underlined; a tap turns to its page.
 */
public class DetailTabStrip extends HorizontalScrollView {

    /**
     * ARGB colours for the selected title and underline, and for the other titles.
     */
    private static final int SELECTED = 0xFF1E88E5;
    private static final int NORMAL = 0xFF666666;

    private final LinearLayout container;
    private final Paint indicator = new Paint();
    private ViewPager viewPager;
    private int textSize;
    private int current;

    public DetailTabStrip(Context context) {
        this(context, null);
    }

    public DetailTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Together with the weight-1, zero-width tabs, filling the viewport spreads the tabs over
        // the full width when they fit.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Needed for onDraw to run, since the underline is drawn there.
        setWillNotDraw(false);
        container = new LinearLayout(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator.setColor(SELECTED);
        // Default title size: 15 sp converted to pixels for this display.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
    }

    /** Title size in px. */
    public void setTextSize(int px) {
        // Stored so that tabs built later by notifyDataSetChanged also use this size.
        textSize = px;
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds the titles from the pager's adapter. */
    public void notifyDataSetChanged() {
        // Must be called again whenever the adapter's pages or titles change. Without an adapter
        // the strip is left empty.
        container.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each listener captures its own index, so a tap on tab i turns the pager to page i.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            container.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Marks the page the pager already shows, so the colours and underline are right straight
        // after a rebuild.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        current = position;
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(i == position ? SELECTED : NORMAL);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = container.getChildAt(current);
        if (tab != null) {
            // The underline is one sixteenth of the strip's height, but never under 2 px. For
            // example, a 48 px strip gets a 3 px line along its bottom edge.
            int h = Math.max(2, getHeight() / 16);
            canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), indicator);
        }
    }
}
