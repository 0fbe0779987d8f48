/*
 * Draws a progress bar with a black, anti-aliased experience label centred on it. The label is
 * independent of the bar's progress value; it changes only through setExperienceText, and onDraw
 * paints whatever text is current.
 */
package com.lorretra.xymarket.personal.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ExperienceBar extends ProgressBar {


    private Paint mPaint;
    /**
     * Placeholder label shown until setExperienceText runs.
     */
    private String experienceText = "- / -";


    public ExperienceBar(Context context) {
        super(context);
        initPaint();
    }


    public ExperienceBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ExperienceBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public void initPaint() {

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLACK);
    }

    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect bounds = new Rect();
        mPaint.getTextBounds(experienceText, 0, experienceText.length(), bounds);
        int y = (getHeight() / 2) - bounds.centerY();
        int x = (getWidth() / 2) - bounds.centerX();

        canvas.drawText(experienceText, x, y, mPaint);
    }

    public void setExperienceText(int exp, int maxExp) {
        // For exp 120 and maxExp 500 the label becomes "经验值：120 / 500". No invalidate is called
        // here, so the new text appears on the view's next redraw.
        experienceText = "经验值：" + exp + " / " + maxExp;
    }

}
