/*
 * Image view that clips its content to a rectangle with four independently rounded corners. Radii
 * come from XML attributes in init or from setCornerRadii at runtime. onDraw rebuilds a clip path
 * from them before the image is drawn.
 */
package com.lorretra.xymarket.mobile.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorretra.xymarket.R;

public class RoundedImageView extends AppCompatImageView {
    private float topLeftRadius = 0;
    private float topRightRadius = 0;
    private float bottomLeftRadius = 0;
    private float bottomRightRadius = 0;

    /**
     * Reused across draws and reset at the start of every onDraw.
     */
    private Path path;

    public RoundedImageView(Context context) {
        super(context);
        // No attributes here, so all four radii stay 0 and the image is clipped to its plain
        // rectangle until setCornerRadii is called.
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
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
            // corner_radius is the shared radius. Each corner falls back to it when its own attribute is
            // absent, and it falls back to 0.
            float defaultRadius = typedArray.getDimension(R.styleable.RoundedImageView_corner_radius, 0);
            topLeftRadius = typedArray.getDimension(R.styleable.RoundedImageView_topLeftRadius, defaultRadius);
            topRightRadius = typedArray.getDimension(R.styleable.RoundedImageView_topRightRadius, defaultRadius);
            bottomLeftRadius = typedArray.getDimension(R.styleable.RoundedImageView_bottomLeftRadius, defaultRadius);
            bottomRightRadius = typedArray.getDimension(R.styleable.RoundedImageView_bottomRightRadius, defaultRadius);
            typedArray.recycle();
        }
    }

    /**
     * The radii are pixel values used as given. The parameter order here differs from the
     * clockwise order that onDraw stores them in.
     */
    public void setCornerRadii(float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius) {
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;
        // Requests a redraw so that onDraw picks up the new radii.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // addRoundRect takes an x/y radius pair per corner, clockwise from top-left, so each
        // corner fills two slots with the same value for circular arcs; e.g. bottom-right goes
        // into slots 4 and 5.
        float[] radii = new float[8];
        radii[0] = radii[1] = topLeftRadius;
        radii[2] = radii[3] = topRightRadius;
        radii[4] = radii[5] = bottomRightRadius;
        radii[6] = radii[7] = bottomLeftRadius;
        // Built from the current size on every draw, so a resize is picked up on the next draw.
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radii, Path.Direction.CW);
        // Clipping before super.onDraw cuts off the image's pixels outside the rounded shape.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
