/*
 * Extends ProgressBar so the bar paints its own percentage, in a fixed teal colour, centred over
 * it. Each setProgress call recomputes the label from the current max before passing the value on,
 * and onDraw then draws that label.
 */
package com.lorretra.xysdk.view.common;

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

	public DownloadProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initText();
	}

	public DownloadProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initText();
	}

	public DownloadProgress(Context context) {
		super(context);
		initText();
	}

	/**
	 * The label is updated before super.setProgress, so it is already current when the bar
	 * redraws.
	 */
	@Override
	public synchronized void setProgress(int progress) {
		setText(progress);
		super.setProgress(progress);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect mRect = new Rect();
		mPaint.getTextBounds(text, 0, text.length(), mRect);

		// Subtracting the text bounds' centre from the view's centre centres the glyphs both ways.
		// The y offset works because text bounds are measured from the baseline, so centerY is
		// negative.
		int x = getWidth() / 2 - mRect.centerX();
		int y = getHeight() / 2 - mRect.centerY();
		canvas.drawText(text, x, y, mPaint);
	}

	private void initText() {
		this.mPaint = new Paint();
		mPaint.setColor(Color.parseColor("#0DC5A0"));
		mPaint.setTextSize(20);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
	}

	private void setText() {
		setText(getProgress());
	}

	private void setText(int progress) {
		// This multiplies before dividing so integer division keeps precision: progress 37 with
		// max 50 gives 3700 / 50 = 74, shown as "74%".
		int i = (progress * 100) / getMax();
		this.text = String.valueOf(i) + "%";
	}
}
