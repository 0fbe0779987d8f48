/*
 * Provides a reusable confirm dialog with a title, a message, a confirm button, a cancel button
 * and a close icon, built from the xy_dialog_common_ensure layout with the XYSDKDialogTheme style.
 * Only cancel and close get handlers here, and both dismiss the dialog. Callers fill in the text
 * and wire the confirm button through the getters.
 */
package com.lorretra.xysdk.ui.view;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorretra.xysdk.tools.MResource;

public class CommonEnsureDialog extends BaseAlertDialog {
    private TextView contentView;
    private TextView ensureBtn;
    private TextView cancelBtn;
    View btnClose;
    private String strTips;
    private TextView tvTitle;
    private CommonEnsureDialog commonEnsureDialog;

    public CommonEnsureDialog(Context context) {
        super(context, "XYSDKDialogTheme");
    }

    /**
     * These getters return null until initView has run, so callers can customize the views only
     * after that.
     */
    public TextView getContentView() {
        return contentView;
    }

    public TextView getEnsureBtn() {
        return ensureBtn;
    }

    public TextView getCancelBtn() {
        return cancelBtn;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    @Override
    public void initView(Window window) {
        contentView = window.findViewById(MResource.getWidgetId(getContext(), "tv_content"));
        ensureBtn = window.findViewById(MResource.getWidgetId(getContext(), "btn_ensure"));
        cancelBtn = window.findViewById(MResource.getWidgetId(getContext(), "btn_cancel"));
        tvTitle = window.findViewById(MResource.getWidgetId(getContext(), "tv_title"));
        btnClose = window.findViewById(MResource.getWidgetId(getContext(), "iv_close"));
    }

    /**
     * This method dereferences cancelBtn and btnClose, so it needs initView to have run first.
     * ensureBtn gets no listener here.
     */
    @Override
    protected void initListener() {
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * There is nothing to load here; content comes from callers through the getters.
     */
    @Override
    public void initData() {

    }

    @Override
    public String getLayout() {
        return "xy_dialog_common_ensure";
    }

}
