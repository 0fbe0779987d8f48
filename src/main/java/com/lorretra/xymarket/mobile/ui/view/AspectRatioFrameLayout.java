/*
 * Frame layout whose height is forced to a fixed fraction of its available width. The fraction is
 * read in init from index 0 of the styleable array and defaults to 0.5605. onMeasure turns it into
 * an exact height spec before the normal child measurement runs.
 */
package com.lorretra.xymarket.mobile.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lorretra.xymarket.R;

public class AspectRatioFrameLayout extends FrameLayout {

    private static final float ASPECT_RATIO = 0.5605F;//默认高宽比
    /**
     * Height-to-width multiplier. The single-argument constructor skips init, so that path keeps
     * the default.
     */
    private float ratio = ASPECT_RATIO;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);

    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
            ratio = typedArray.getFloat(0, ASPECT_RATIO);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //确定宽度后，根据宽度计算出高度
        int realWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The width spec is passed on unchanged, so only the height is based on the reduced width;
        // e.g. 1032 px wide gives (1032 - 32) * 0.5605 = 560.5, cast to 560 px tall.
        realWidth = realWidth - 32;
        //根据宽度和比例计算出高度
        int realHeight = (int) (realWidth * ratio);
        //用于来启动测量子视图，以确定其所需的尺寸
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(realHeight, MeasureSpec.EXACTLY));
    }
}
