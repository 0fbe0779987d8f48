/*
 * Pill-shaped text button that flips between a "更多" and a "收起" label on each click and reports the
 * new state to an optional listener. Its look is built entirely in code, so init overwrites any
 * text, size, color, padding and background given in XML. It does not expand any other view
 * itself; the listener decides what a toggle does.
 */
package com.lorretra.xymarket.mobile.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可展开/收起的 TextView，采用代码生成 UI。
 */
public class ExpandableTextView extends AppCompatTextView {
    private boolean isExpanded = false;
    private OnStateChangeListener listener;

    public ExpandableTextView(Context context) {
        super(context);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 设置基本属性
        setText("更多");
        setTextSize(15);
        setTextColor(0xFF666666);
        setGravity(Gravity.CENTER);

        // 设置内边距
        int paddingVertical = dpToPx(10);
        setPadding(0, paddingVertical, 0, paddingVertical);


        // 创建浅灰色圆角背景
        GradientDrawable background = createRoundRectBackground();
        setBackground(background);

        // 点击事件
        setOnClickListener(v -> toggleState());
    }

    /**
     * 创建圆角矩形背景
     */
    private GradientDrawable createRoundRectBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // 设置圆角
        drawable.setCornerRadius(dpToPx(64)); // 64dp 圆角
        // 设置背景颜色（浅灰色）
        drawable.setColor(0xFFF0F0F0);
        return drawable;
    }

    private void toggleState() {
        // The state flips before the label and callback, so the listener receives the state now
        // shown.
        isExpanded = !isExpanded;
        setText(isExpanded ? "收起" : "更多");

        // 触发回调
        if (listener != null) {
            listener.onStateChanged(isExpanded);
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        // Only one listener is kept; setting another replaces it, and null turns callbacks off.
        this.listener = listener;
    }

    public interface OnStateChangeListener {
        void onStateChanged(boolean isExpanded);
    }

    // dp 转 px
    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; e.g. 10 dp at density 2.75 gives 27.5, stored as 28.
        return Math.round(dp * density);
    }

}
