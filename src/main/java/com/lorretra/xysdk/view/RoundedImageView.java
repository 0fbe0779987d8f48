/*
 * Image view that clips its drawing to a rounded rectangle the size of the view. By default only
 * the left-hand corners are rounded; with allRadius set, all four are. The radius comes from the
 * "cornerImgRadius" XML attribute or from the setters, which redraw the view. Each onDraw rebuilds
 * the clip path from the current size and radius.
 */
package com.lorretra.xysdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorretra.xysdk.tools.MResource;

public class RoundedImageView extends ImageView {

    /**
     * Radius in pixels; 0 gives square corners.
     */
    private float cornerRadius;
    private Path path;
    private RectF rect;
    /**
     * False keeps square right-hand corners; true rounds all four.
     */
    boolean allRadius = false; //四个角都需要添加圆角

    public RoundedImageView(Context context) {
        super(context);
        // No attribute set, so the radius stays 0 and only the left corners would be rounded.
        init(null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        path = new Path();
        rect = new RectF();
        cornerRadius = 0f; // 默认圆角半径为0

        if (attrs != null) {
            // Attributes are matched by name alone, whatever their namespace.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                String value = attrs.getAttributeValue(i);
                try {
                    switch (name) {
                        case "cornerImgRadius":
                            cornerRadius = MResource.getDimenByValue(getContext(), value);
                            break;
                        case "allRadius":
                            // Boolean.parseBoolean gives true only for "true" in any letter case;
                            // any other value gives false.
                            allRadius = Boolean.parseBoolean(value);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 设置圆角半径（单位：像素）
     */
    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // The clip covers the whole view, including padding.
        rect.set(0, 0, getWidth(), getHeight());
        // 只对左上和左下角设置圆角
        float[] radii = new float[8];
        radii[0] = cornerRadius; // 左上角圆角半径
        radii[1] = cornerRadius; // 左上角圆角半径
        radii[2] = 0; // 右上角圆角半径
        radii[3] = 0; // 右上角圆角半径
        radii[4] = 0; // 右下角圆角半径
        radii[5] = 0; // 右下角圆角半径
        radii[6] = cornerRadius; // 左下角圆角半径
        radii[7] = cornerRadius; // 左下角圆角半径

        if (allRadius) {//设置四个角的半径都一样的圆角
            radii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        }

        path.addRoundRect(rect, radii, Path.Direction.CW);
        // Clipping before super.onDraw keeps the image inside the rounded shape.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    /**
     * 设置圆角半径（单位：dp）
     */
    public void setCornerRadiusDp(float radiusDp) {
        // Converts dp to pixels with the screen density; for example, 8 dp at density 2.0 gives a
        // 16-pixel radius.
        float radiusPx = radiusDp * getResources().getDisplayMetrics().density;
        setCornerRadius(radiusPx);
    }
}
