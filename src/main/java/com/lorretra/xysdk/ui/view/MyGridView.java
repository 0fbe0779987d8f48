/*
 * GridView measured with an AT_MOST height limit far above any screen, so it takes the height of
 * all its rows rather than the height its parent offers; width measuring is left unchanged.
 */
package com.lorretra.xysdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
          // Let the grid grow to full height so it can sit inside a scrolling parent
          int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        View.MeasureSpec.AT_MOST);
          // Integer.MAX_VALUE >> 2 is the largest size that fits in MeasureSpec's size bits,
          // because the top two bits hold the mode.
          super.onMeasure(widthMeasureSpec, expandSpec);
     }
}
