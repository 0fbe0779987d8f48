/*
 * Spacer view that always measures to the system status bar height and takes its width from the
 * parent's spec size.
 */
package com.lorretra.xymarket.mobile.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StatusBarHeightView extends View {

    public StatusBarHeightView(Context context) {
        super(context);
        init();
    }

    public StatusBarHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StatusBarHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 设置最小高度为状态栏高度
        setMinimumHeight(getStatusBarHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int statusBarHeight = getStatusBarHeight();
        // The height spec is ignored, so a layout_height given in XML has no effect on the
        // measured height.
        setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                statusBarHeight
        );
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension by name; if it isn't found, the id is 0 and the view
        // gets zero height.
        int resourceId = getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
