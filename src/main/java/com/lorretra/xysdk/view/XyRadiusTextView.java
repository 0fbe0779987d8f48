/*
 * A TextView that draws its own rounded background as a GradientDrawable. The drawable gets four
 * separate corner radii and either one solid color or a left-to-right two-color gradient. Values
 * come from XML attributes in init, or from the setters at run time. Every change rebuilds the
 * whole drawable through updateBackground, so the fields hold all of the state and the drawable is
 * never edited in place.
 */
package com.lorretra.xysdk.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorretra.xysdk.tools.MResource;

public class XyRadiusTextView extends TextView {

    /**
     * These radii are passed unchanged to setCornerRadii, which reads them as pixels; 0 gives a
     * square corner.
     */
    private float cornerRadiusTopLeft;
    private float cornerRadiusTopRight;
    private float cornerRadiusBottomLeft;
    private float cornerRadiusBottomRight;
    /**
     * Used only when the gradient is not active. A value of 0 is fully transparent.
     */
    private int backgroundColor;
    /**
     * The gradient applies only when both startColor and endColor are non-zero, so the color 0 can
     * never be a gradient end.
     */
    private int startColor;
    private int endColor;

    public XyRadiusTextView(Context context) {
        super(context);
        init(context, null);
    }

    public XyRadiusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public XyRadiusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Attributes are matched by their name string alone, and each value is converted through
     * MResource. Each attribute has its own try, so a failed conversion is printed, leaves that
     * field at 0, and the loop goes on with the rest. When attrs is null (the code-only
     * constructor), every field keeps its default of 0.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            cornerRadiusTopLeft = 0;
            cornerRadiusTopRight = 0;
            cornerRadiusBottomLeft = 0;
            cornerRadiusBottomRight = 0;
            backgroundColor = 0;
            startColor = 0;
            endColor = 0;

            int attributeCount = attrs.getAttributeCount();
            for (int i = 0; i < attributeCount; i++) {
                String attributeName = attrs.getAttributeName(i);
                String attributeValue = attrs.getAttributeValue(i);
                try {
                    // A null attribute name makes the String switch throw, and the catch below
                    // handles it.
                    switch (attributeName) {
                        case "cornerRadiusTopLeft":
                            cornerRadiusTopLeft = MResource.getDimenByValue(context, attributeValue);
                            break;
                        case "cornerRadiusTopRight":
                            cornerRadiusTopRight = MResource.getDimenByValue(context, attributeValue);
                            break;
                        case "cornerRadiusBottomLeft":
                            cornerRadiusBottomLeft = MResource.getDimenByValue(context, attributeValue);
                            break;
                        case "cornerRadiusBottomRight":
                            cornerRadiusBottomRight = MResource.getDimenByValue(context, attributeValue);
                            break;
                        case "backgroundColor":
                            backgroundColor = MResource.getColorByValue(context, attributeValue);
                            break;
                        case "startColor":
                            startColor = MResource.getColorByValue(context, attributeValue);
                            break;
                        case "endColor":
                            endColor = MResource.getColorByValue(context, attributeValue);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // This runs even without attrs, so the built drawable always replaces any background the
        // superclass constructor applied.
        updateBackground();
    }

    private void updateBackground() {

        GradientDrawable gradientDrawable = new GradientDrawable();

        // Example: startColor set and endColor 0 means a solid fill with backgroundColor, not a
        // gradient.
        if (startColor!=0 && endColor!=0){
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        }
        else {
            gradientDrawable.setColor(backgroundColor);
        }

        // setCornerRadii takes 8 values, as x/y pairs going clockwise from top-left. Each radius
        // is repeated so the corner is circular; with topLeft 8 the array starts 8, 8.
        float[] radio=new float[]{
                cornerRadiusTopLeft, cornerRadiusTopLeft, // 左上
                cornerRadiusTopRight, cornerRadiusTopRight, // 右上
                cornerRadiusBottomRight, cornerRadiusBottomRight, // 右下
                cornerRadiusBottomLeft, cornerRadiusBottomLeft} ;// 左下
        gradientDrawable.setCornerRadii(radio);
        setBackground(gradientDrawable);
    }

    public void setCornerRadiusTopLeft(float radius) {
        this.cornerRadiusTopLeft = radius;
        updateBackground();
    }

    public void setCornerRadiusTopRight(float radius) {
        this.cornerRadiusTopRight = radius;
        updateBackground();
    }

    public void setCornerRadiusBottomLeft(float radius) {
        this.cornerRadiusBottomLeft = radius;
        updateBackground();
    }

    public void setCornerRadiusBottomRight(float radius) {
        this.cornerRadiusBottomRight = radius;
        updateBackground();
    }

    /**
     * Overridden so a plain color keeps the rounded corners instead of replacing the drawable. It
     * has no visible effect while both gradient colors are set.
     */
    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        updateBackground();
    }
}
