/*
 * A ProgressBar that paints a black experience label, centred, on top of itself. Until
 * setExperienceText is called it shows the placeholder "- / -". The bar's fill and the label are
 * set separately.
 */
package com.lorretra.xysdk.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ExperienceBar extends ProgressBar {

	/**
	 * This placeholder is shown until setExperienceText replaces it.
	 */
	private String experienceText = "- / -";

	private Paint mPaint;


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

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		/**
		 * 在中心绘制经验值
		 */
		Rect rect = new Rect();
		// The bounds are measured again on every draw, so a longer label after an update still
		// stays centred.
		mPaint.getTextBounds(experienceText, 0, experienceText.length(), rect);
		int x = getWidth() / 2 - rect.centerX();
		int y = getHeight() / 2 - rect.centerY();
		canvas.drawText(experienceText, x, y,mPaint);
	}


	/**
	 * This only replaces the string and does not call invalidate, so the change appears at the
	 * next redraw. For example, value 120 and total 300 give "经验值：120 / 300".
	 */
	public void setExperienceText(int value, int total) {
		experienceText = "经验值：" + value + " / " + total + "";
	}
}
