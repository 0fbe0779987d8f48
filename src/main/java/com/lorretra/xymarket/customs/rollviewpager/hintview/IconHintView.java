/*
 * Draws the page dots of a roll pager as a horizontal row of ImageViews. initView rebuilds the row
 * for a page count and a gravity code, all dots unselected. setCurrent then swaps the images so
 * that only the dot at the given index shows the focus image.
 */
package com.lorretra.xymarket.customs.rollviewpager.hintview;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorretra.xymarket.customs.rollviewpager.HintView;

/**
 * One dot per page: focusResId on the current page, normalResId on the others, each size px.
 */
public class IconHintView extends LinearLayout implements HintView {

    private final int focusResId;
    private final int normalResId;
    private final int size;

    public IconHintView(Context context, int focusResId, int normalResId, int size) {
        super(context);
        this.focusResId = focusResId;
        this.normalResId = normalResId;
        this.size = size;
        setOrientation(HORIZONTAL);
    }

    @Override
    public void initView(int length, int gravity) {
        // Clears the dots of an earlier call, so calling initView again for a new page count does
        // not add a second row.
        removeAllViews();
        // Gravity code 0 is left, 2 is right, and any other value centres the row.
        setGravity(gravity == 0 ? Gravity.LEFT : gravity == 2 ? Gravity.RIGHT : Gravity.CENTER);
        for (int i = 0; i < length; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            // Every side gets a third of the size, so a 30 px dot takes 50 px of the row.
            lp.setMargins(size / 3, size / 3, size / 3, size / 3);
            dot.setImageResource(normalResId);
            addView(dot, lp);
        }
    }

    @Override
    public void setCurrent(int current) {
        // An index outside the row leaves every dot normal. Calling this before initView changes
        // nothing, since there are no children yet.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == current ? focusResId : normalResId);
        }
    }
}
