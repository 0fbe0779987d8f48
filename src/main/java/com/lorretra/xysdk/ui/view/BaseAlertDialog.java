package com.lorretra.xysdk.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.lorretra.xysdk.tools.MResource;

/**
 * Base of the SDK's layout dialogs. The layout named by getLayout() is resolved through MResource
 * and set on the window when the dialog is first shown; then initView, initListener and initData
 * run in that order, so the views exist as soon as show() returns.
 */
public abstract class BaseAlertDialog extends AlertDialog {

    public BaseAlertDialog(Context context) {
        super(context);
        // Transparent window background, so only the layout's own drawable shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * themeStr is a style name resolved through MResource.
     */
    public BaseAlertDialog(Context context, String themeStr) {
        super(context, MResource.getStyleId(context, themeStr));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setContentView(MResource.getLayId(getContext(), getLayout()));
        // AlertDialog blocks the soft keyboard when it has no view of its own; the layouts here
        // hold input fields, so it is allowed again.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        initView(window);
        initListener();
        initData();
    }

    /**
     * 布局名称，通过MResource查找
     */
    protected abstract String getLayout();

    protected abstract void initView(Window window);

    protected void initListener() {
    }

    protected abstract void initData();
}
