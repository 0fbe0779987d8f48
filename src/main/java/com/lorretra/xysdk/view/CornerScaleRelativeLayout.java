/*
 * Fills its own background with a four-corner outline whose bottom-right corner, or its top-left
 * corner when isAngleOnLeft is set, is pulled in horizontally by arcValue, so that side slants.
 * Construction reads the shape settings from raw layout attributes. onLayout turns them into four
 * corner boxes sized to the current width and height, and onDraw joins a quarter arc from each box
 * into one filled path, so layout must run before the first draw. A mirrored variant is painted
 * through an offscreen bitmap.
 */
package com.lorretra.xysdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorretra.xysdk.tools.MResource;

public class CornerScaleRelativeLayout extends RelativeLayout {
    /**
     * When a flag is true its corner box collapses to a zero-size rectangle, so that corner
     * becomes a sharp point instead of an arc.
     */
    private boolean excludeTopLeftRadius = false;
    private boolean excludeTopRightRadius = false;
    private boolean excludeBottomLeftRadius = false;
    private boolean excludeBottomRightRadius = false;

    Paint paint = new Paint();
    /**
     * Bounding boxes of the corner arcs, each 2*radius square; rebuilt on every layout pass and
     * null before the first one.
     */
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

    /**
     * 是否翻转布局
     */
    boolean reverseView=false;

    /**
     * These flags only feed the corner boxes built in onLayout, so a change asks for a layout pass.
     */
    public void setExcludeRadius(boolean excludeTopLeftRadius, boolean excludeTopRightRadius, boolean excludeBottomLeftRadius, boolean excludeBottomRightRadius){
        this.excludeTopLeftRadius=excludeTopLeftRadius;
        this.excludeTopRightRadius=excludeTopRightRadius;
        this.excludeBottomLeftRadius=excludeBottomLeftRadius;
        this.excludeBottomRightRadius=excludeBottomRightRadius;
        requestLayout();
        invalidate();
    }
    /**
     * The value goes straight to Paint.setColor in onDraw, so callers pass an ARGB color int, not
     * a resource id.
     */
    public void setBg(int colorId){
        bgColor=colorId;
        invalidate();
    }
    public CornerScaleRelativeLayout(Context context) {
        super(context);
        // ViewGroups skip onDraw by default, so without this the shape would not be painted. This
        // constructor skips initAttrs, so bgColor stays 0 (fully transparent) until setBg is
        // called.
        setWillNotDraw(false);

    }

    public CornerScaleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        setWillNotDraw(false);

    }

    public CornerScaleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        setWillNotDraw(false);

    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Every setting is reset first, so any attribute that is absent keeps these defaults.
        bgColor=getContext().getResources().getColor(MResource.getColorId(getContext(),"xy_common_orange"));
        arcValue=7f;
        radius=2.5f;
        isAngleOnLeft=false;
        excludeTopLeftRadius = false;
        excludeTopRightRadius = false;
        excludeBottomLeftRadius = false;
        excludeBottomRightRadius = false;
        reverseView=false;
        // Attributes are matched by local name only, with no namespace check, and unknown names
        // are ignored; Boolean.parseBoolean gives true only for the text "true" in any letter
        // case.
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
                    case "reverseView":
                        reverseView = Boolean.parseBoolean(attributeValue);
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
    /**
     * The flag is read in onDraw and shows on the next draw of the view.
     */
    public void setReverseView(boolean reverseView){
        this.reverseView=reverseView;
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Example for width 100, height 40, radius 2.5, arcValue 7 and no exclusions: the default
        // branch gives boxes (0,0,5,5), (0,35,5,40), (95,0,100,5) and (88,35,93,40), so the bottom
        // edge ends 7 px short of the top edge. With isAngleOnLeft the top-left box is (7,0,12,5)
        // instead, slanting the left side.
        if(isAngleOnLeft){
            leftTopOval = new RectF(0 + arcValue, 0, (excludeTopLeftRadius ? 0 : radius * 2) + arcValue, excludeTopLeftRadius ? 0 :radius * 2);
            leftBottomOval = new RectF(0, getHeight() - (excludeBottomLeftRadius ? 0 : radius * 2), excludeBottomLeftRadius ? 0 : radius * 2, getHeight());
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
        // Sweeps run clockwise from 180° (left) through 270° (top), 360° (right) and 90° (bottom),
        // one quarter per corner; with forceMoveTo false each arcTo adds a straight line from the
        // previous arc's end, and filling closes the last gap.
        path.arcTo(leftTopOval, 180, 90, false);
        path.arcTo(rightTopOval, 270, 90, false);
        path.arcTo(rightBottomOval, 360, 90, false);
        path.arcTo(leftBottomOval, 90, 90, false);
        if(reverseView){
            // The path is painted into a bitmap of the view's size, then copied through a matrix
            // with x-scale -1; createBitmap shifts the mirrored result back to positive
            // coordinates, so drawing it at 0,0 shows the outline flipped left to right.
            Bitmap reusable=Bitmap.createBitmap(getWidth(),getHeight(),Bitmap.Config.ARGB_8888);
            Canvas mCanvas=new Canvas(reusable);
            mCanvas.drawPath(path,paint);
            mCanvas.scale(-1,1,reusable.getWidth()/2,reusable.getHeight()/2);
            Matrix matrix = new Matrix();
            matrix.postScale(-1, 1);
            Bitmap copy = Bitmap.createBitmap(reusable, 0, 0,
                    reusable.getWidth(), reusable.getHeight(), matrix, true);
            canvas.drawBitmap(copy,0,0,paint);
        }else {
            canvas.drawPath(path, paint);
        }

    }
    /**
     * Builds the default-branch outline with all four corners rounded for any size, without
     * needing an instance.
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
