package com.lorretra.xymarket.mobile.ui.view.discretescrollview.transform;

import android.view.View;

/**
 * Maps an item's signed offset from the screen center onto its appearance; the position range is
 * given below.
 */
public interface DiscreteScrollItemTransformer {
    /**
     * Describes an item in motion.
     *
     * @param position Value from [-1,1]
     *                 <br/> It describes the view's position on the screen, where "0" represents the center of the screen,
     *                 "-1" represents the left edge, and "1" represents the right edge.
     *                 <br/> The sign indicates direction (-/+) from screen center.
     */
    void transformItem(View item, float position);
}
