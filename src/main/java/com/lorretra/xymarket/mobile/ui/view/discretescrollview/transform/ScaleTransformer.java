package com.lorretra.xymarket.mobile.ui.view.discretescrollview.transform;

import android.view.View;

/**
 * Scales each item by its distance from the centre: an item within closeToCenter of the centre
 * gets maxScale, and the scale falls linearly to minScale at one item away.
 */
public class ScaleTransformer implements DiscreteScrollItemTransformer {

    private Pivot.Y pivotY = Pivot.Y.CENTER;
    private float minScale = 0.8f;
    private float maxScale = 1f;
    private float closeToCenter = 0f;

    @Override
    public void transformItem(View item, float position) {
        pivotY.setOn(item);
        float distance = Math.abs(position);
        // 0 at the centre (or within closeToCenter of it), 1 at one item away.
        float farness = closeToCenter >= 1f ? 0f
                : Math.min(1f, Math.max(0f, (distance - closeToCenter) / (1f - closeToCenter)));
        float scale = maxScale - (maxScale - minScale) * farness;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {

        private final ScaleTransformer transformer = new ScaleTransformer();

        public Builder setMinScale(float scale) {
            transformer.minScale = scale;
            return this;
        }

        public Builder setMaxScale(float scale) {
            transformer.maxScale = scale;
            return this;
        }

        /**
         * Distance from the centre, in items (0 to 1), within which an item counts as centred.
         */
        public Builder setCloseToCenter(float closeToCenter) {
            transformer.closeToCenter = closeToCenter;
            return this;
        }

        public Builder setPivotY(Pivot.Y pivotY) {
            transformer.pivotY = pivotY;
            return this;
        }

        public ScaleTransformer build() {
            return transformer;
        }
    }
}
