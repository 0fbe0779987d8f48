/*
 * Draws a clickable stretch of text in a fixed green with no underline, and passes each click to
 * the wrapped listener.
 */
package com.lorretra.xymarket.mobile.utils;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 颜色不带下划线的ClickableSpan
 *
 */
public class NoUnderlineClickableSpan extends ClickableSpan {
    private final View.OnClickListener onClickListener;
    public NoUnderlineClickableSpan(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    @Override
    public void onClick(View widget) {
        onClickListener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The parent call applies the default link style first (link colour and underline), so the
        // two calls after it must run after it to override both.
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#00C099"));
        //去除下划线
        ds.setUnderlineText(false);
    }
}
