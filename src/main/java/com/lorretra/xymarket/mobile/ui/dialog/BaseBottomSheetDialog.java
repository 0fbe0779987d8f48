/*
 * Base for bottom sheets whose subclasses give a layout id and an initView step. onCreate inflates
 * that layout, binds views with ButterKnife, makes the sheet non-hideable, calls initView and, on
 * API 23 and up, paints a white strip behind the navigation bar. show opens the sheet expanded.
 * showFull and showLocationFull make it screen-tall, through the peek height or the sheet's layout
 * height. Subclasses report clicks through the public listener.
 */
package com.lorretra.xymarket.mobile.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.ui.listener.BsdClickListener;

@SuppressLint("NewApi")
public abstract class BaseBottomSheetDialog extends BottomSheetDialog {

    private static final String TAG = "BaseBottomSheetDialog";

    public BaseBottomSheetDialog(Context context) {
        this(context, R.style.BottomSheetDialog);
    }

    public abstract int layoutId();

    public abstract void initView();

    public BsdClickListener<Integer> listener;

    // 窗口背景：白色层从屏幕高度处开始，只覆盖导航栏区域
    private void setWhiteNavigationBar(@NonNull Dialog dialog) {
        Window window = dialog.getWindow();
        // The sheet frame is made transparent so only the layout's own background shows above the
        // window background.
        View viewById = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (viewById != null) {
            viewById.setBackgroundColor(Color.TRANSPARENT);
        }
        if (window != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            GradientDrawable dimDrawable = new GradientDrawable();
            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
            navigationBarDrawable.setColor(Color.WHITE);
            Drawable[] layers = {dimDrawable, navigationBarDrawable};
            LayerDrawable windowBackground = new LayerDrawable(layers);
            // Insetting the white layer by the full display height leaves it only past the visible
            // display, for example 2340 px down on a 2340 px screen; the first layer has no color,
            // so the area above it stays see-through.
            windowBackground.setLayerInsetTop(1, metrics.heightPixels);
            window.setBackgroundDrawable(windowBackground);
        }
    }

    protected BaseBottomSheetDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public BaseBottomSheetDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before super.onCreate and ButterKnife binds after it, so the bound
        // fields exist by the time initView runs.
        setContentView(layoutId());
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        FrameLayout bottomSheet = findViewById(com.google.android.material.R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        // Not hideable, so dragging the sheet down settles it in another state instead of hiding
        // it.
        behavior.setHideable(false);
        initView();
        // LayerDrawable.setLayerInsetTop exists only from API 23, so older devices skip the white
        // navigation strip.
        if (Build.VERSION.SDK_INT >= 23) {
            setWhiteNavigationBar(this);
        }
        // Translucent navigation lets the window draw under the navigation bar, where the white
        // layer sits.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void show() {
        // Expanded is set before showing so the sheet opens fully rather than at its peek height.
        getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setListener(BsdClickListener<Integer> listener) {
        this.listener = listener;
    }

    public void showLocationFull() {
        // show comes first because on its first call it runs onCreate, which builds the sheet
        // looked up next.
        show();
        FrameLayout bottomSheet = getDelegate().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        // MATCH_PARENT makes the sheet as tall as its container even when the content is shorter.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        bottomSheet.setLayoutParams(layoutParams);
        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void showFull() {
        // The peek height equals the display height, for example 2340 px, so even the collapsed
        // state shows as much of the sheet as fits.
        int height = getPeekHeight();
        getBehavior().setPeekHeight(height);
        getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        show();
    }

    private int getPeekHeight() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
