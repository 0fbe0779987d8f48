package com.lorretra.xymarket.mobile.ui.view.discretescrollview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Wraps an adapter so that a DiscreteScrollView can scroll through its items endlessly in both
 * directions. With two or more items the wrapper reports a very large count and repeats the
 * wrapped items over and over; the view starts in the middle, on a copy of item 0. Positions of
 * the wrapper are virtual: getRealPosition maps them back to the wrapped adapter's 0..n-1. With
 * fewer than two items nothing is repeated.
 */
public class InfiniteScrollAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private static final int INFINITE_COUNT = Integer.MAX_VALUE;

    private final RecyclerView.Adapter<T> wrapped;
    private DiscreteScrollView recyclerView;

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            onWrappedDataChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onWrappedDataChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onWrappedDataChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onWrappedDataChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onWrappedDataChanged();
        }
    };

    public static <T extends RecyclerView.ViewHolder> InfiniteScrollAdapter<T> wrap(@NonNull RecyclerView.Adapter<T> adapter) {
        return new InfiniteScrollAdapter<>(adapter);
    }

    public InfiniteScrollAdapter(@NonNull RecyclerView.Adapter<T> wrapped) {
        this.wrapped = wrapped;
    }

    private boolean isInfinite() {
        return wrapped.getItemCount() > 1;
    }

    /**
     * Virtual position of a copy of item 0 near the middle of the virtual range.
     */
    private int getCenterPosition() {
        int middle = INFINITE_COUNT / 2;
        return middle - middle % wrapped.getItemCount();
    }

    private void onWrappedDataChanged() {
        notifyDataSetChanged();
        if (recyclerView != null && isInfinite()) {
            recyclerView.scrollToPosition(getCenterPosition());
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        wrapped.registerAdapterDataObserver(dataObserver);
        wrapped.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = (DiscreteScrollView) recyclerView;
        if (isInfinite()) {
            this.recyclerView.scrollToPosition(getCenterPosition());
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        wrapped.unregisterAdapterDataObserver(dataObserver);
        wrapped.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        wrapped.onBindViewHolder(holder, getRealPosition(position));
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position, @NonNull List<Object> payloads) {
        wrapped.onBindViewHolder(holder, getRealPosition(position), payloads);
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(getRealPosition(position));
    }

    @Override
    public int getItemCount() {
        return isInfinite() ? INFINITE_COUNT : wrapped.getItemCount();
    }

    /**
     * Index in the wrapped adapter that a virtual position shows.
     */
    public int getRealPosition(int position) {
        if (isInfinite()) {
            return position % wrapped.getItemCount();
        }
        return position;
    }

    /**
     * Index in the wrapped adapter of the view's current item.
     */
    public int getRealCurrentPosition() {
        return getRealPosition(getCurrentPosition());
    }

    /**
     * Virtual position that shows the wrapped item realPosition and is nearest to the current
     * item, so that scrolling to it takes the shortest way (forward on a tie).
     */
    public int getClosestPosition(int realPosition) {
        if (!isInfinite()) {
            return realPosition;
        }
        int count = wrapped.getItemCount();
        int current = getCurrentPosition();
        int diff = realPosition - getRealPosition(current);
        if (diff > count / 2) {
            diff -= count;
        } else if (diff < -(count - 1) / 2) {
            diff += count;
        }
        return current + diff;
    }

    /**
     * The view's current virtual position; the starting copy of item 0 before the view has laid
     * out any item.
     */
    private int getCurrentPosition() {
        int current = recyclerView == null ? RecyclerView.NO_POSITION : recyclerView.getCurrentItem();
        if (current == RecyclerView.NO_POSITION && isInfinite()) {
            return getCenterPosition();
        }
        return current;
    }
}
