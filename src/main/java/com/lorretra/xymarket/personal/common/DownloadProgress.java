/*
 * Draws a progress bar with its percentage centred over it. setProgress recomputes the cached
 * label before passing the value to ProgressBar, and onDraw paints that label with the paint each
 * constructor builds.
 */
package com.lorretra.xymarket.personal.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class DownloadProgress extends ProgressBar {

    String text;
    Paint mPaint;

    public DownloadProgress(Context context, AttributeSet set) {
        super(context, set);
        initText();
    }

    public DownloadProgress(Context context, AttributeSet set, int i) {
        super(context, set, i);
        initText();
    }

    public DownloadProgress(Context context) {
        super(context);
        initText();
    }

    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect bounds = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        // For a view 40 pixels high and text whose bounds centre is -7 from the baseline, y = 20 -
        // (-7) = 27, which centres the glyphs.
        int y = (getHeight() / 2) - bounds.centerY();
        int x = (getWidth() / 2) - bounds.centerX();

        canvas.drawText(text, x, y, mPaint);
    }

    private void initText() {
        this.mPaint = new Paint();
        this.mPaint.setColor(Color.parseColor("#0DC5A0"));
        this.mPaint.setTextSize(20f);
        this.mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

    }

    private void setText() {
        setText(this.getProgress());
    }

    private void setText(int i) {
        // Integer division truncates: progress 37 with max 200 gives 3700 / 200 = 18, shown as
        // "18%".
        this.text = String.valueOf((i * 100) / getMax()) + "%";
    }

    public synchronized void setProgress(int i) {
        // The label is set first so a redraw requested by super.setProgress already sees the new
        // percentage.
        setText(i);
        super.setProgress(i);
    }

}
