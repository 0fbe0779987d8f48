/*
 * Hint view that shows the current page as a one-based counter over the total, such as "3/5".
 * initView must run first to store the total, and it then shows the first page.
 */
package com.lorretra.xymarket.customs.rollviewpager.hintview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.lorretra.xymarket.customs.rollviewpager.HintView;

public class TextHintView extends TextView implements HintView {
    private int length;

    public TextHintView(Context context) {
        super(context);
    }

    public TextHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrent(int current) {
        // Adds one to the zero-based index: index 2 with length 5 shows "3/5".
        setText((current + 1) + "/" + length);
    }

    @Override
    public void initView(int length, int gravity) {
        this.length=length;
        setTextColor(Color.WHITE);
        // Gravity codes: 0 is left, 1 is centered and 2 is right, with vertical centering in each
        // case; any other value keeps the current gravity.
        switch (gravity) {
            case 0:
                this.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            case 2:
                this.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
            case 1:
                this.setGravity(Gravity.CENTER);
                break;
            default:
                break;
        }
        setCurrent(0);
    }
}
