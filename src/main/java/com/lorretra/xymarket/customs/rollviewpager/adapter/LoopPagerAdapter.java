/*
 * Gives a ViewPager an endless row of pages over a small set of items, and which page to open
 * first. getCount reports Integer.MAX_VALUE once there are two or more items, and instantiateItem
 * maps each page back to an item by remainder. startPosition picks a page far from both ends that
 * lands on item 0. With zero or one item nothing loops: the pager sees exactly that many pages.
 */
package com.lorretra.xymarket.customs.rollviewpager.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.lorretra.xymarket.customs.rollviewpager.RollPagerView;

/**
 * Pages without end for a RollPagerView: page n shows item n mod getRealCount().
 */
public abstract class LoopPagerAdapter extends PagerAdapter {

    private final RollPagerView viewPager;

    public LoopPagerAdapter(RollPagerView viewPager) {
        this.viewPager = viewPager;
    }

    public abstract int getRealCount();

    public abstract View getView(ViewGroup container, int position);

    /** A page far from both ends that shows item 0. */
    public int startPosition() {
        int real = getRealCount();
        // Rounds the middle page down to a multiple of real so that it shows item 0: with 5 items,
        // 1073741823 % 5 is 3, giving page 1073741820.
        return real <= 1 ? 0 : (Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % real;
    }

    @Override
    public int getCount() {
        int real = getRealCount();
        // Zero or one item gives that many pages, so a single item cannot be swiped past; also
        // instantiateItem is never called with zero items, which keeps the remainder below from
        // dividing by zero.
        return real <= 1 ? real : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getView receives the item index, not the page. The same item can be held as two
        // neighbouring pages (with 2 items, pages 4, 5 and 6 show items 0, 1, 0), so each call
        // must return a View without a parent.
        View view = getView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
