/*
 * Paints a filled outline behind the text, then lets TextView draw the text over it. Shape
 * settings come from raw layout attributes at construction, and onLayout sizes four corner boxes
 * to the view and shifts one of them by arcValue. onDraw joins a 45° arc from each box into the
 * filled path, so the corners are cut rather than fully rounded. The boxes exist only after
 * onLayout, so onDraw needs a finished layout first. A static helper returns a full-quarter-arc
 * outline for any size.
 */
package com.lorretra.xysdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorretra.xysdk.tools.MResource;

public class CornerScaleTextView extends TextView {
    private boolean excludeTopLeftRadius = false;
    private boolean excludeTopRightRadius = false;
    private boolean excludeBottomLeftRadius = false;
    private boolean excludeBottomRightRadius = false;

    Paint paint = new Paint();
    RectF leftTopOval;
    RectF leftBottomOval;
    RectF rightTopOval;
    RectF rightBottomOval;
    /**
     * 圆形边框半径
     */
    float radius = 2.5f;
    /**
     * 右边矩形边带有弧形的宽度
     */
    float arcValue = 7f;

    /**
     * 是否左边是圆弧
     */
    boolean isAngleOnLeft=false;

    /**
     * 背景颜色
     */
    int bgColor;

    public void setExcludeRadius(boolean excludeTopLeftRadius, boolean excludeTopRightRadius, boolean excludeBottomLeftRadius, boolean excludeBottomRightRadius){
        this.excludeTopLeftRadius=excludeTopLeftRadius;
        this.excludeTopRightRadius=excludeTopRightRadius;
        this.excludeBottomLeftRadius=excludeBottomLeftRadius;
        this.excludeBottomRightRadius=excludeBottomRightRadius;
        // The corner boxes are built in onLayout, so a layout pass runs before the redraw.
        requestLayout();
        invalidate();
    }
    public void setBg(int colorId){
        bgColor=colorId;
        invalidate();
    }
    /**
     * TextView already draws, so no setWillNotDraw call appears here. This constructor skips
     * initAttrs, leaving bgColor at 0 (transparent) until setBg is called.
     */
    public CornerScaleTextView(Context context) {
        super(context);

    }

    public CornerScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);

    }

    public CornerScaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);

    }

    /**
     * Parses the same attribute names as the layout variant except reverseView. Defaults are reset
     * first, and an attribute that throws keeps its default.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        bgColor=getContext().getResources().getColor(MResource.getColorId(getContext(),"xy_common_orange"));
        arcValue=7f;
        radius=2.5f;
        isAngleOnLeft=false;
        excludeTopLeftRadius = false;
        excludeTopRightRadius = false;
        excludeBottomLeftRadius = false;
        excludeBottomRightRadius = false;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attributeName = attrs.getAttributeName(i); //获取属性名
            String attributeValue = attrs.getAttributeValue(i);//获取属性值
            try {
                switch (attributeName) {
                    case "radius":
                        radius=MResource.getDimenByValue(context,attributeValue);
                    break;
                    case "arc":
                        arcValue=MResource.getDimenByValue(context,attributeValue);
                        break;
                    case "angle_on_left":
                        isAngleOnLeft=Boolean.parseBoolean(attributeValue);
                        break;
                    case "bg_color":
                        bgColor=MResource.getColorByValue(context,attributeValue);
                        break;
                    case "excludeTopLeftRadius":
                        excludeTopLeftRadius = Boolean.parseBoolean(attributeValue);
                        break;
                    case "excludeTopRightRadius":
                        excludeTopRightRadius = Boolean.parseBoolean(attributeValue);
                        break;
                    case "excludeBottomLeftRadius":
                        excludeBottomLeftRadius = Boolean.parseBoolean(attributeValue);
                        break;
                    case "excludeBottomRightRadius":
                        excludeBottomRightRadius = Boolean.parseBoolean(attributeValue);
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The left-angle mode shifts the bottom-left box right by arcValue; for example, width
        // 100, height 40, radius 2.5 and arcValue 7 give (7,35,12,40), so the left side slants
        // from x=0 at the top to x=7 at the bottom.
        if(isAngleOnLeft){
            leftTopOval = new RectF(0 , 0, excludeTopLeftRadius ? 0 :radius * 2, excludeTopLeftRadius ? 0 :radius * 2);
            leftBottomOval = new RectF(0+ arcValue, getHeight() - (excludeBottomLeftRadius ? 0 : radius * 2), (excludeBottomLeftRadius ? 0 : radius * 2)+ arcValue, getHeight());
            rightTopOval = new RectF(getWidth() - (excludeTopRightRadius ? 0 :radius * 2), 0, getWidth(), excludeTopRightRadius ? 0 :radius * 2);
            rightBottomOval = new RectF(getWidth() - (excludeBottomRightRadius ? 0 : radius * 2), getHeight() - (excludeBottomRightRadius ? 0 : radius * 2), getWidth(), getHeight());

        }else {
            leftTopOval = new RectF(0, 0, excludeTopLeftRadius ? 0 : radius * 2, excludeTopLeftRadius ? 0 :radius * 2);
            leftBottomOval = new RectF(0, getHeight() - (excludeBottomLeftRadius ? 0 : radius * 2), excludeBottomLeftRadius ? 0 : radius * 2, getHeight());
            rightTopOval = new RectF(getWidth() - (excludeTopRightRadius ? 0 : radius * 2), 0, getWidth(), excludeTopRightRadius ? 0 :radius * 2);
            rightBottomOval = new RectF(getWidth() - (excludeBottomRightRadius ? 0 : radius * 2) - arcValue, getHeight() - (excludeBottomRightRadius ? 0 : radius * 2), getWidth() - arcValue, getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        paint.setAntiAlias(true);
        paint.setColor(bgColor);
        // Each arc spans only the middle 45° of its corner quarter: 203°→248°, 293°→338°, 383°
        // (that is 23°)→68°, and 113°→158°. The straight joins between arcs therefore meet 23°
        // inside each quarter, which cuts the corners. For example, in box (0,0,5,5) the first arc
        // starts near (0.20, 1.52) and ends near (1.56, 0.18).
        path.arcTo(leftTopOval, 203, 45, false);
        path.arcTo(rightTopOval, 293, 45, false);
        path.arcTo(rightBottomOval, 383, 45, false);
        path.arcTo(leftBottomOval, 113, 45, false);
        canvas.drawPath(path, paint);
        // Runs after the fill so the text is drawn on top of the shape.
        super.onDraw(canvas);
    }
    /**
     * Uses full 90° quarter arcs and always pulls in the bottom-right corner, so its outline
     * differs from the 45° shape this view's onDraw paints.
     */
    public static Path getCutPath(int width, int height, float radius, float arcValue){
        RectF leftTopOval = new RectF(0, 0, radius * 2, radius * 2);
        RectF leftBottomOval = new RectF(0, height- radius * 2, radius * 2, height);
        RectF rightTopOval = new RectF(width - radius * 2, 0, width, radius * 2);
        RectF rightBottomOval = new RectF(width  - radius * 2-arcValue, height- radius * 2, width-arcValue, height);

        Path resultPath=new Path();
        resultPath.arcTo(leftTopOval, 180, 90, false);
        resultPath.arcTo(rightTopOval, 270, 90, false);
        resultPath.arcTo(rightBottomOval, 360, 90, false);
        resultPath.arcTo(leftBottomOval, 90, 90, false);
        return resultPath;
    }
}
