/*
 * Wraps a DiscreteScrollView.ScrollListener so it can be registered where a
 * ScrollStateChangeListener is expected. Scroll progress is passed straight to the wrapped
 * listener, while start and end events are ignored.
 */
package com.lorretra.xymarket.mobile.ui.view.discretescrollview.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.mobile.ui.view.discretescrollview.DiscreteScrollView;

public class ScrollListenerAdapter<T extends RecyclerView.ViewHolder> implements DiscreteScrollView.ScrollStateChangeListener<T> {

    private DiscreteScrollView.ScrollListener<T> adaptee;

    public ScrollListenerAdapter(DiscreteScrollView.ScrollListener<T> adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void onScroll(float currentPosition, int currentIndex, int newIndex, @Nullable T currentHolder, @Nullable T newHolder) {
        adaptee.onScroll(currentPosition, currentIndex, newIndex, currentHolder, newHolder);
    }

    @Override
    public boolean equals(Object obj) {
        // Two adapters are equal when their wrapped listeners are equal, so a new wrapper built
        // around the same listener matches one made earlier. Any other object falls back to
        // identity comparison.
        if (obj instanceof ScrollListenerAdapter) {
            return adaptee.equals(((ScrollListenerAdapter) obj).adaptee);
        }
        return super.equals(obj);
    }

    @Override
    public void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition) {
        // Do nothing
    }

    @Override
    public void onScrollStart(@NonNull T currentItemHolder, int adapterPosition) {
        // Do nothing
    }
}
