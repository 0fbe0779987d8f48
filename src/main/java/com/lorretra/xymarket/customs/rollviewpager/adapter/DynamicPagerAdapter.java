/*
 * Base pager adapter that builds a new page view through the subclass's getView each time a
 * position is instantiated and adds it to the container. It removes the view again on destroy, so
 * no page is kept between visits, and the view itself is the page key.
 */
package com.lorretra.xymarket.customs.rollviewpager.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class DynamicPagerAdapter extends PagerAdapter {

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key handed back here is the view returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public abstract View getView(ViewGroup container, int position);

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

}
