/*
 * FrameLayout whose height is always forced to its measured width times 0.2827, whatever height
 * the parent allows; the constructors only pass through.
 */
package com.lorretra.xysdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectRatioFrameLayout extends FrameLayout {

	private static final float ASPECT_RATIO = 0.2827f;

	public AspectRatioFrameLayout(Context context) {
		super(context);
	}

	public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = (int) (width * ASPECT_RATIO);
		// EXACTLY overrides the parent's height spec; a width of 1000 gives 1000 × 0.2827 = 282.7,
		// truncated to 282.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
