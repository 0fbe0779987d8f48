package com.lorretra.xymarket.mobile.ui.view.discretescrollview.transform;

import android.view.View;

/**
 * Where on an item a transformation (such as scaling) is anchored.
 */
public class Pivot {

    /**
     * Vertical anchor of an item.
     */
    public enum Y {
        TOP, CENTER, BOTTOM;

        /**
         * Sets the view's vertical pivot to this anchor, in the view's own pixels.
         */
        public void setOn(View view) {
            switch (this) {
                case TOP:
                    view.setPivotY(0);
                    break;
                case CENTER:
                    view.setPivotY(view.getHeight() * 0.5f);
                    break;
                case BOTTOM:
                    view.setPivotY(view.getHeight());
                    break;
            }
        }
    }
}
