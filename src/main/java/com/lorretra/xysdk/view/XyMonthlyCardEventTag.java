/*
 * TextView that paints its own background, a slanted tag with small rounded corners, and then
 * draws its text on top. onLayout sizes four corner ovals from the current width and height.
 * onDraw joins arcs from those ovals into one path, filled with a horizontal two-colour gradient
 * when enabled and a single flat colour when disabled.
 */
package com.lorretra.xysdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class XyMonthlyCardEventTag extends TextView {
    public XyMonthlyCardEventTag(Context c) {
        super(c);
    }

    public XyMonthlyCardEventTag(Context c, AttributeSet as) {
        super(c, as);
    }

    public XyMonthlyCardEventTag(Context c, AttributeSet as, int i) {
        super(c, as, i);
    }

    Paint paint = new Paint();
    /**
     * Field initializers run after the super constructor, so getContext is already available to
     * dp2px here.
     */
    int radius = dp2px(2);
    /**
     * Offset of the slant: the top edge starts arcValue in from the left, and the bottom edge ends
     * arcValue in from the right.
     */
    float arcValue = dp2px(6);
    float rightArcValue = 8;


    RectF leftTopOval;
    RectF rightTopOval;
    RectF leftBottomOval;
    RectF rightBottomOval;

    /**
     * Truncates, so at density 1.5, 2 dp gives 3 px and 6 dp gives 9 px.
     */
    private int dp2px(int dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // At density 2 and width 100, radius is 4 px and arcValue 12 px. The top corners then span
        // x 12-20 and 92-100 and the bottom corners x 0-8 and 80-88, which gives a parallelogram.
        rightTopOval = new RectF(getWidth() - radius * 2, 0, getWidth(), radius * 2);
        rightBottomOval = new RectF(getWidth() - radius * 2 - arcValue, getHeight() - radius * 2, getWidth() - arcValue, getHeight());
        leftTopOval = new RectF(arcValue, 0, arcValue + radius * 2, radius * 2);
        leftBottomOval = new RectF(0, getHeight() - radius * 2, radius * 2, getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Relies on the ovals built in onLayout, which runs before the first draw.
        Path path = new Path();
        int width = getWidth();
        int height = getHeight();
        paint.setAntiAlias(true);

        if (this.isEnabled()) {
            Shader linearGradient = new LinearGradient(0, getHeight() / 2, getWidth(), getHeight() / 2,
                    Color.parseColor("#FF6674"),
                    Color.parseColor("#B84DFF"),
                    Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);
        } else {
            paint.setShader(null);
            paint.setColor(Color.parseColor("#DBDBDB"));
        }

        // The moveTo starts the outline at the top of the top-left corner. Each later arcTo joins
        // its arc with a straight line, and the fill closes the last gap back to the start.
        path.arcTo(leftTopOval, 180, 90);
        path.moveTo(leftTopOval.centerX(), leftTopOval.centerY() - radius);

        path.arcTo(rightTopOval, 270, 90);
        path.arcTo(rightBottomOval, 360, 90);
        path.arcTo(leftBottomOval, 90, 90);
        path.lineTo(leftTopOval.centerX() - radius, leftTopOval.centerY() - 1);


        canvas.drawPath(path, paint);
        // Called after drawPath so the text is painted over the background.
        super.onDraw(canvas);
    }
}
