/*
 * A horizontal progress bar that writes its percentage, such as "45%", in white at its centre on
 * top of the normal bar drawing.
 */
package com.lorretra.xymarket.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The download button's progress bar, with "NN%" drawn on it.
 */
public class MyProgress extends ProgressBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();

    public MyProgress(Context context) {
        this(context, null);
    }

    public MyProgress(Context context, AttributeSet attrs) {
        // Defaults to the horizontal style, so the bar shows determinate progress.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public MyProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.WHITE);
        // 12 sp text size, scaled by the user's font setting.
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division truncates the value. For example, progress 37 of max 200 gives 3700 /
        // 200 = 18, shown as "18%". A max of 0 shows "0%" instead of dividing by zero.
        String text = (getMax() == 0 ? 0 : getProgress() * 100 / getMax()) + "%";
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // Measures the text bounds to centre it: x leaves equal space on both sides, and a
        // baseline at (height + textHeight) / 2 sets the text roughly in the middle vertically.
        canvas.drawText(text, (getWidth() - bounds.width()) / 2f, (getHeight() + bounds.height()) / 2f, textPaint);
    }
}
