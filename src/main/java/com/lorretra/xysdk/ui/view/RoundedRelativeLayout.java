/*
 * RelativeLayout that clips its drawing to a rounded rectangle of cornerRadius and always measures
 * itself at 83% of the width its parent offers. The radius comes from any XML attribute whose name
 * is cornerRadius, converted by MResource.getDimenByValue; without one it stays 0 and the corners
 * are square. draw and onDraw each rebuild the shared path from the current size before clipping.
 */
package com.lorretra.xysdk.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorretra.xysdk.tools.MResource;

public class RoundedRelativeLayout extends RelativeLayout {

    private Path path;
    private RectF rect;
    private float cornerRadius;

    public RoundedRelativeLayout(Context context) {
        super(context);
        init(null);
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        this.path = new Path();
        rect = new RectF();
        cornerRadius = 0F;
        if (attrs != null) {
            // Attributes are matched by name alone, so the namespace prefix does not matter; a
            // conversion failure is logged and leaves the radius at 0.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                String value = attrs.getAttributeValue(i);
                try {
                    switch (name) {
                        case "cornerRadius":
                            cornerRadius = MResource.getDimenByValue(getContext(), value);
                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Restoring to saveCount keeps the clip from leaking into anything the parent draws after
        // this view.
        int saveCount = canvas.save();
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int w = this.getWidth();
        int h = this.getHeight();
        path.reset();
        path.addRoundRect(new RectF(0, 0, w, h),cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
        Drawable background = getBackground();
        // The background is drawn again inside the rounded clip, stretched to the full width and
        // height.
        if (background != null) {
            background.setBounds(0, 0, w, h);
            background.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any mode becomes EXACTLY at 83% of the offered size, truncated: 1000 px gives 830 and
        // 1001 px gives 830.
        int newWidth = (int) (View.MeasureSpec.getSize(widthMeasureSpec) * 0.83);
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(newWidth, View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }
}
