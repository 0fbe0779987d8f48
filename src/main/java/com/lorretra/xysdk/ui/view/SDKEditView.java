/*
 * An EditText that shows a clear icon in its right compound drawable slot while it has focus and
 * holds text, and empties the field when a touch is released over that icon. Construction picks
 * the icon, hides it and registers the view as its own focus and text listener. Focus changes and
 * text changes both go through setClearIconVisible, and the stored focus flag keeps text changes
 * from showing the icon while unfocused.
 */
package com.lorretra.xysdk.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;

import com.lorretra.xysdk.tools.MResource;

public class SDKEditView extends EditText implements OnFocusChangeListener, TextWatcher {

    /**
     * Kept even while hidden so setClearIconVisible can put it back; it is the only drawable this
     * class places in the right slot.
     */
    private Drawable mClearDrawable;
    /**
     * Mirrors the last state seen by onFocusChange, so onTextChanged only toggles the icon while
     * focused.
     */
    private boolean hasFoucs;

    public SDKEditView(Context context) {
        this(context, null);
    }

    public SDKEditView(Context context, AttributeSet attrs) {
        // Passing the platform editTextStyle keeps the normal EditText look for inflated views
        // instead of style 0.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SDKEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Bounds are set to 0.625 of the intrinsic size, for example a 48x48 icon drawn at 30x30;
     * setCompoundDrawables needs the bounds already set.
     */
    private void init() {

        // Index 2 is the right drawable (left, top, right, bottom order), so an icon given in XML
        // wins over the fallback.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "xy_clear_input"));
        }

        // 设置drawable边界
        mClearDrawable.setBounds(0, 0, (int) (mClearDrawable.getIntrinsicWidth() * 0.625),
                (int) (mClearDrawable.getIntrinsicHeight() * 0.625));
        // 默认设置清空按钮不可见
        setClearIconVisible(false);
        // 设置焦点改变监听
        setOnFocusChangeListener(this);
        // 设置输入框文本改变监听
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only ACTION_UP is checked, so the clear fires once per tap on release; the event still
        // goes to super for focus and cursor handling.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Reading the live right drawable rather than mClearDrawable limits the hit test to
            // when the icon is shown.
            Drawable drawable = getCompoundDrawables()[2];
            // 只有点击位置落在右侧清空图标的区域内时才清空文本
            if (drawable != null &&
                    event.getX() > (getWidth() - getTotalPaddingRight()) &&
                    event.getX() < (getWidth() - getPaddingRight())) {
                // The hit zone lies between the outer edge of padding plus icon and the plain
                // right padding: width 600, total right padding 80 and padding 20 give x between
                // 520 and 580. Clearing triggers onTextChanged, which hides the icon.
                setText("");
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            // Losing focus hides the icon whatever the text.
            setClearIconVisible(false);
        }
    }

   /**
    * Keeps the left, top and bottom drawables and swaps only the right one between the icon and
    * null.
    */
   public  void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFoucs) {
            // While focused the icon is shown exactly when the text is non-empty.
            setClearIconVisible(s.length() > 0 );
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void afterTextChanged(Editable s) {

    }

}
