package com.lorretra.xymarket.mobile.ui.view.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.mobile.ui.view.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * A carousel: a RecyclerView whose items snap so that one of them, the current item, sits in the
 * centre. A fling moves at most one item. Every scroll passes each visible item to the item
 * transformer together with its signed distance from the centre, measured in item sizes and
 * limited to [-1, 1]. Listeners hear about a new current item once scrolling has stopped.
 */
public class DiscreteScrollView extends RecyclerView {

    /** Default time, in milliseconds, that a programmatic scroll takes to move one item. */
    private static final int DEFAULT_ITEM_TRANSITION_TIME = 150;

    private DiscreteLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper() {
        @Nullable
        @Override
        protected RecyclerView.SmoothScroller createScroller(@NonNull RecyclerView.LayoutManager layoutManager) {
            return new CenterSmoothScroller(getContext());
        }
    };
    private DiscreteScrollItemTransformer itemTransformer;
    private int itemTransitionTimeMillis = DEFAULT_ITEM_TRANSITION_TIME;
    private int currentPosition = NO_POSITION;
    private final List<OnItemChangedListener> onItemChangedListeners = new ArrayList<>();

    private final Runnable updateCurrentItemTask = new Runnable() {
        @Override
        public void run() {
            updateCurrentItem();
        }
    };

    public DiscreteScrollView(@NonNull Context context) {
        super(context);
        init();
    }

    public DiscreteScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DiscreteScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        layoutManager = new DiscreteLayoutManager(getContext());
        setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(this);
    }

    public void setOrientation(DSVOrientation orientation) {
        layoutManager.setOrientation(orientation.recyclerViewOrientation);
    }

    /**
     * Time, in milliseconds, that smoothScrollToPosition and snapping take to move one item.
     */
    public void setItemTransitionTimeMillis(int millis) {
        itemTransitionTimeMillis = millis;
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
        applyItemTransformation();
    }

    public void addOnItemChangedListener(@NonNull OnItemChangedListener<?> listener) {
        onItemChangedListeners.add(listener);
    }

    /**
     * Adapter position of the centred item, or NO_POSITION before the first layout with items.
     */
    public int getCurrentItem() {
        return currentPosition;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyItemTransformation();
        // Posted, so listeners that change other views do not run inside this layout pass.
        removeCallbacks(updateCurrentItemTask);
        post(updateCurrentItemTask);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        applyItemTransformation();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            updateCurrentItem();
        }
    }

    private void applyItemTransformation() {
        if (itemTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            itemTransformer.transformItem(child, getCenterRelativePositionOf(child));
        }
    }

    /**
     * Signed distance of the child's centre from this view's centre, in child sizes, within
     * [-1, 1]. Negative is left (or above).
     */
    private float getCenterRelativePositionOf(View child) {
        float distance;
        int size;
        if (layoutManager.getOrientation() == HORIZONTAL) {
            float parentCenter = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * 0.5f;
            distance = (child.getLeft() + child.getRight()) * 0.5f - parentCenter;
            size = child.getWidth();
        } else {
            float parentCenter = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * 0.5f;
            distance = (child.getTop() + child.getBottom()) * 0.5f - parentCenter;
            size = child.getHeight();
        }
        if (size == 0) {
            return 0;
        }
        return Math.max(-1f, Math.min(1f, distance / size));
    }

    /**
     * Takes the item nearest the centre as the current one and tells the listeners when it has
     * changed. Does nothing while a scroll is under way.
     */
    @SuppressWarnings("unchecked")
    private void updateCurrentItem() {
        if (getScrollState() != SCROLL_STATE_IDLE || layoutManager.hasPendingCenterPosition()) {
            return;
        }
        View centerView = snapHelper.findSnapView(layoutManager);
        if (centerView == null) {
            return;
        }
        int position = getChildAdapterPosition(centerView);
        if (position == NO_POSITION || position == currentPosition) {
            return;
        }
        currentPosition = position;
        ViewHolder holder = getChildViewHolder(centerView);
        for (OnItemChangedListener listener : new ArrayList<>(onItemChangedListeners)) {
            listener.onCurrentItemChanged(holder, position);
        }
    }

    /**
     * Size of one item along the scroll direction, used to time scrolls; this view's own size while
     * no item is laid out.
     */
    private int getItemSize() {
        boolean horizontal = layoutManager.getOrientation() == HORIZONTAL;
        View child = getChildAt(0);
        int size = child == null ? 0 : (horizontal ? child.getWidth() : child.getHeight());
        if (size == 0) {
            size = horizontal ? getWidth() : getHeight();
        }
        return Math.max(size, 1);
    }

    /**
     * Lays items out in a row (or column) and places the item given to scrollToPosition, and the
     * target of smoothScrollToPosition, in the centre rather than at the start.
     */
    private class DiscreteLayoutManager extends LinearLayoutManager {

        private int pendingCenterPosition = NO_POSITION;

        DiscreteLayoutManager(Context context) {
            super(context, HORIZONTAL, false);
        }

        boolean hasPendingCenterPosition() {
            return pendingCenterPosition != NO_POSITION;
        }

        @Override
        public void scrollToPosition(int position) {
            pendingCenterPosition = position;
            super.scrollToPosition(position);
        }

        @Override
        public void onLayoutChildren(Recycler recycler, State state) {
            if (pendingCenterPosition != NO_POSITION && !state.isPreLayout()) {
                int position = pendingCenterPosition;
                pendingCenterPosition = NO_POSITION;
                if (position < state.getItemCount()) {
                    // The start offset that centres the item needs its size, so it is measured
                    // first: the laid-out child if there is one, else a view fetched for it.
                    View view = findViewByPosition(position);
                    boolean fetched = view == null;
                    if (fetched) {
                        view = recycler.getViewForPosition(position);
                        measureChildWithMargins(view, 0, 0);
                    }
                    int offset;
                    if (getOrientation() == HORIZONTAL) {
                        offset = (getWidth() - getPaddingLeft() - getPaddingRight() - getDecoratedMeasuredWidth(view)) / 2;
                    } else {
                        offset = (getHeight() - getPaddingTop() - getPaddingBottom() - getDecoratedMeasuredHeight(view)) / 2;
                    }
                    if (fetched) {
                        recycler.recycleView(view);
                    }
                    scrollToPositionWithOffset(position, offset);
                }
            }
            super.onLayoutChildren(recycler, state);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            CenterSmoothScroller scroller = new CenterSmoothScroller(recyclerView.getContext());
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }

    /**
     * Scrolls until the target item is centred, taking itemTransitionTimeMillis per item moved.
     */
    private class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            return (int) Math.ceil(Math.abs(dx) * (float) itemTransitionTimeMillis / getItemSize());
        }

        @Override
        protected int calculateTimeForDeceleration(int dx) {
            return calculateTimeForScrolling(dx);
        }
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        /**
         * Called when the centred item has changed, once scrolling has stopped.
         */
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    public interface ScrollListener<T extends ViewHolder> {
        void onScroll(float scrollPosition, int currentPosition, int newPosition,
                      @Nullable T currentHolder, @Nullable T newCurrent);
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(@NonNull T currentItemHolder, int adapterPosition);

        void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition,
                      @Nullable T currentHolder, @Nullable T newCurrent);
    }
}
