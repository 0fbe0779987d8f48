/*
 * Fills the whole view with a horizontal linear gradient that runs from a configurable start color
 * to a fixed end color, in a direction the caller can set.
 */
package com.lorretra.xysdk.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class GradientView extends View {

    private Paint gradientPaint;

    private boolean isLeftToRight = true;
    private int startColor;

    public GradientView(Context context) {
        super(context);
        init();
    }

    public GradientView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public GradientView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor calls this, so the paint exists before the first draw.
     */
    private void init() {
        gradientPaint = new Paint();
        startColor = 0xff0000;
    }

    /**
     * Both setters call invalidate so the next draw picks up the change.
     */
    public void setLeftToRight(boolean leftToRight) {
        isLeftToRight = leftToRight;
        invalidate();
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // In left-to-right mode the start color sits at x=0; otherwise the endpoints swap. For
        // example, a width of 200 gives a gradient line from x=200 to x=0.
        int startX = isLeftToRight ? 0 : viewWidth;
        int endX = isLeftToRight ? viewWidth : 0;
        // A new shader is built on every draw, so size changes are picked up automatically. The
        // rect spans exactly the gradient's endpoints.
        LinearGradient gradient = new LinearGradient(startX, 0, endX, 0, startColor, 0xffffff, Shader.TileMode.CLAMP);
        gradientPaint.setShader(gradient);
        canvas.drawRect(0, 0, viewWidth, viewHeight, gradientPaint);
    }
}
