/*
 * Base pager adapter that keeps every page view in the container once built. instantiateItem
 * reuses the child at the page's index or builds one with getView, then calls onBind on it;
 * destroyItem removes nothing.
 */
package com.lorretra.xymarket.customs.rollviewpager.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class StaticPagerAdapter extends PagerAdapter {

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Reuse relies on children having been added in page order, so that the child index equals
        // the page position.
        View view = container.getChildAt(position);
        if (view == null) {
            view = getView(container, position);
            container.addView(view);
        }
        onBind(view, position);
        return view;
    }

    /**
     * Hook run on every instantiation, for new and reused views alike; empty by default.
     */
    public void onBind(View view, int position) {
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages stay in the container and are reused by instantiateItem
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    public abstract View getView(ViewGroup container, int position);

}
