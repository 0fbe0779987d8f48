package com.lorretra.xymarket.mobile.ui.view.discretescrollview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The direction in which a DiscreteScrollView lays out and scrolls its items.
 */
public enum DSVOrientation {
    HORIZONTAL(RecyclerView.HORIZONTAL),
    VERTICAL(RecyclerView.VERTICAL);

    /** The matching RecyclerView orientation constant. */
    final int recyclerViewOrientation;

    DSVOrientation(int recyclerViewOrientation) {
        this.recyclerViewOrientation = recyclerViewOrientation;
    }
}
