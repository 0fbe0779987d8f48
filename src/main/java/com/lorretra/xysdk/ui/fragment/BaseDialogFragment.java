/*
 * Template for SDK dialogs. onCreateView hands arguments to getParameter, sets the module name,
 * inflates the layout once and detaches it from any old parent. onCreateDialog builds a title-less
 * dialog with a transparent background that ignores outside touches. onActivityCreated then runs
 * initWindow, initView and initData in that order. Subclasses supply the name, layout, size, views
 * and data, and setStyle always uses the "XYSDKDialogTheme" style.
 */
package com.lorretra.xysdk.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.lorretra.xysdk.tools.MResource;

/**
 * 封装DialogFragment
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Set from initModule on every onCreateView call.
     */
    protected String module;
    /**
     * Kept across view creations, so later calls return the same inflated layout.
     */
    protected View view;

    // 初始化模块的名称
    protected abstract String initModule();

    // 第一步，获取Fragment页面的参数
    protected abstract void getParameter(Bundle bundle);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 第三步，设置一些对话框属性
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // 去掉标题栏
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 点击对话框外部不关闭
        dialog.setCanceledOnTouchOutside(false);

        // 透明背景
        dialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().getDecorView().setSystemUiVisibility(260);
        return dialog;
    }

    // 第四步，获取布局id
    protected abstract int layoutId();

    // 加载布局
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            getParameter(args);
        }
        module = initModule();
        // Inflates only the first time; later calls reuse the view.
        if (view == null) {
            view = inflater.inflate(layoutId(), container, false);
        }
        ViewGroup p = (ViewGroup) view.getParent();
        // A View can have only one parent, so the reused view is detached first; adding it again
        // while attached throws IllegalStateException.
        if (p != null) {
            p.removeView(view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are initialized after the window is sized, and data after the views, so initData
        // can use what initView set up.
        initWindow();  // 设置窗口的宽、高
        initView(); // 初始化界面控件
        initData(); // 填充数据
    }

    @Override
    public void setStyle(int style, int theme) {
        // The passed theme is ignored and the named SDK style id is used instead.
        super.setStyle(style, MResource.getStyleId(getContext(), "XYSDKDialogTheme"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化dialog大小，必须实现，传入dialog 大小
     */
    protected abstract int initWindowWidth();
    protected abstract int initWindowHeight();

    //设置dialog的宽度和高度
    protected void initWindow() {
        int widthId = MResource.getDimenId(getContext(), "xy_frg_pay_qr_code_width");
        int width = getContext().getResources().getDimensionPixelSize(widthId);
        Window window = getDialog().getWindow();
        // Subclass values go straight into the window attributes, so they must be pixel sizes or
        // the LayoutParams constants.
        window.getAttributes().width = initWindowWidth();
        window.getAttributes().height = initWindowHeight();
    }

    public int getPx(String name) {
        // Looks up a dimension by resource name and returns its pixel size.
        int id = MResource.getDimenId(getContext(), name);
        return getContext().getResources().getDimensionPixelSize(id);
    }

    /**
     * 第五步，初始化界面控件
     */
    protected abstract View initView();

    /**
     * 第六步，初始化数据
     */
    protected abstract void initData();


}
