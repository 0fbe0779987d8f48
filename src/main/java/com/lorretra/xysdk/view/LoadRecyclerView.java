/*
 * Adds two things to RecyclerView: a view bound as a "back to top" button, shown after scrolling
 * past a threshold, and a load-more callback. onScrolled adds each dy to a running total and
 * updates the button from it. It works out the layout manager kind on the first scroll and caches
 * it, then records the last visible item position. When the list can't scroll further down, it
 * calls LoadingData.onLoadMore. Clicking the bound button jumps to item 0 and resets the total.
 */
package com.lorretra.xysdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class LoadRecyclerView extends RecyclerView {
	public enum LAYOUT_MANAGER_TYPE {
		LINEAR, GRID, STAGGERED_GRID
	}

	/**
	 * Worked out on the first onScrolled call and never re-checked after that.
	 */
	private LAYOUT_MANAGER_TYPE layoutManagerType;

	private int lastVisibleItemPosition;

	/**
	 * One slot per span; reused between scrolls while the span count stays the same.
	 */
	private int[] lastPositions;
	
	private LoadingData loadingData;
	
	/**
	 * Running sum of vertical scroll deltas. setTotalY lets the owner set it again when the list
	 * is moved by other means.
	 */
	int totalY = 0;

	private View scrollBtn;

	/**
	 * The total must be strictly greater than this: 51 shows the button, 50 hides it.
	 */
	private int rangeShowScrollBtn = 50;
	private OnScrollBtnShowListener onScrollBtnShowListener;

	public LoadRecyclerView(Context context) {
		super(context);
	}

	public LoadRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setLoadingData(LoadingData loadingData) {
		this.loadingData = loadingData;
	}
	
	public void setTotalY(int totalY) {
		this.totalY = totalY;
	}

	@Override
	public void onScrolled(int dx, int dy) {
		super.onScrolled(dx, dy);
		totalY = totalY + dy;
		updateScrollBtnState();
		RecyclerView.LayoutManager layoutManager = this.getLayoutManager();
		if (layoutManagerType == null) {
			if (layoutManager instanceof LinearLayoutManager) {
				layoutManagerType = LAYOUT_MANAGER_TYPE.LINEAR;
			} else if (layoutManager instanceof GridLayoutManager) {
				layoutManagerType = LAYOUT_MANAGER_TYPE.GRID;
			} else if (layoutManager instanceof StaggeredGridLayoutManager) {
				layoutManagerType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
			} else {
				// Any other layout manager fails on the first scroll, not when it is attached.
				throw new RuntimeException(
						"Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
			}
		}

		switch (layoutManagerType) {
		case LINEAR:
			lastVisibleItemPosition = ((LinearLayoutManager) layoutManager)
					.findLastVisibleItemPosition();
			break;
		case GRID:
			lastVisibleItemPosition = ((GridLayoutManager) layoutManager)
					.findLastVisibleItemPosition();
			break;
		case STAGGERED_GRID:
			StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
			// Sized from the span count and reused until the span count changes.
			if (lastPositions == null
					|| lastPositions.length != staggeredGridLayoutManager.getSpanCount()) {
				lastPositions = new int[staggeredGridLayoutManager
						.getSpanCount()];
			}
			staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
			lastVisibleItemPosition = findMax(lastPositions);
			break;
		}

		// 滑到底部时加载更多
		if(loadingData != null && !this.canScrollVertically(1)){
			loadingData.onLoadMore();
		}
	}

	private int findMax(int[] lastPositions) {
		// The array holds one entry per span and is never empty, so index 0 exists.
		int max = lastPositions[0];
		for (int value : lastPositions) {
			if (value > max) {
				max = value;
			}
		}
		return max;
	}

	private void updateScrollBtnState() {
		if(scrollBtn == null) {
			return;
		}

		// onHide fires only when the total is exactly 0, while the button itself hides for any
		// total up to the threshold. onShow fires on every update above it.
		if(totalY == 0 && onScrollBtnShowListener != null) {
			onScrollBtnShowListener.onHide();
		}

		if(totalY > rangeShowScrollBtn) {
			scrollBtn.setVisibility(VISIBLE);
			if(onScrollBtnShowListener != null) {
				onScrollBtnShowListener.onShow();
			}
		}
		else {
			scrollBtn.setVisibility(GONE);
		}
	}

	public void bindScrollBtn(View scrollBtn) {
		this.scrollBtn = scrollBtn;
		scrollBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadRecyclerView.this.scrollToPosition(0);
				// The total is reset by hand so the button hides, and onHide fires, right after
				// the jump.
				totalY = 0;
				updateScrollBtnState();
			}
		});
		// Applies the current total at once, so a newly bound button starts hidden or shown
		// correctly.
		updateScrollBtnState();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public interface LoadingData{
		// 上滑加载
		public void onLoadMore();
	}

	public void setRangeShowScrollBtn(int rangeShowScrollBtn) {
		this.rangeShowScrollBtn = rangeShowScrollBtn;
	}

	public void setOnScrollBtnShowListener(OnScrollBtnShowListener onScrollBtnShowListener) {
		this.onScrollBtnShowListener = onScrollBtnShowListener;
	}

	public interface OnScrollBtnShowListener{
		// 显现处理
		public void onShow();
		// 隐藏处理
		public void onHide();
	}
}
